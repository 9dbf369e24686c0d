/*
 * Shows converted text in an editable field inside a dialog fragment, with a bottom navigation bar
 * offering help, copy, clear, share, copy-and-clear, keyboard and font-size actions. The view is
 * built eagerly in setUp, which runs from the activity-taking constructor or from onAttach when
 * the no-argument constructor was used, and onCreateView hands that prebuilt view back. The text
 * size starts from the "s_font_size" preference and then follows onFontChange calls from the
 * font-size bottom sheet. setText and setTypeFace write straight into the field, so they need
 * setUp to have run first.
 */
package com.zendatix.parboti.converter.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.zendatix.parboti.FontChangeListener;
import com.zendatix.parboti.FontSizeChangerBottomSheet;
import com.zendatix.parboti.HelpActivity;
import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyBoardActivity;
import com.zendatix.parboti.R;
import com.zendatix.parboti.RoughCoder;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

public class OutputFragment extends DialogFragment implements FontChangeListener {

    private SharedPreferences preference;
    /**
     * Null until setUp inflates the layout; onFontChange checks for that, setText and setTypeFace
     * do not.
     */
    private EditText text  = null;
    private View view      = null;
    private BottomNavigationView bottomNavigationView = null;
    private AppCompatActivity activity;

    public OutputFragment() {
    }

    public OutputFragment(AppCompatActivity hostActivity) {
        setUp(hostActivity);
    }

    /**
     * Inflates with no parent, so the layout root gets no parent layout params; every onCreateView
     * call returns this same view instance.
     */
    private void setUp(AppCompatActivity hostActivity) {
        this.activity    = hostActivity;
        this.preference  = PreferenceManager.getDefaultSharedPreferences(hostActivity);
        this.view        = hostActivity.getLayoutInflater().inflate(R.layout.fragment_output, null, false);
        this.text        = view.findViewById(R.id.output);
        // Falls back to 16 sp when the preference has never been saved.
        this.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, preference.getInt("s_font_size", 16));
        this.bottomNavigationView = view.findViewById(R.id.output_bottom_navigation_view);
        this.bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected (@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_help :
                        Intent intent = new Intent(hostActivity, HelpActivity.class);
                        intent.setPackage(hostActivity.getPackageName());
                        startActivity(intent);
                        break;
                    case R.id.menu_copy :
                        new RoughCoder(hostActivity).copy(text.getText().toString());
                        Toast.makeText(hostActivity, "Text Copied into Clipboard", Toast.LENGTH_LONG).show();
                        break;

                    case R.id.menu_clear :
                        text.setText("");
                        Toast.makeText(hostActivity, "Text Cleared", Toast.LENGTH_LONG).show();
                        break;

                    case R.id.menu_share :
                        new RoughCoder(hostActivity).share(text.getText().toString());
                        break;

                    // Copies and then empties the field, without the toast that the plain copy
                    // shows.
                    case R.id.menu_copy_from_out :
                        new RoughCoder(hostActivity).copy(text.getText().toString());
                        text.setText("");
                        break;
                    case R.id.menu_keyboard:
                        Intent intent1 = new Intent(hostActivity, KeyBoardActivity.class);
                        intent1.setPackage(hostActivity.getPackageName());
                        startActivity(intent1);
                        break;
                    case R.id.menu_adjust_font :
                        // Passing this fragment as the listener routes the chosen size back into
                        // onFontChange.
                        new FontSizeChangerBottomSheet(hostActivity, OutputFragment.this).show(hostActivity.getSupportFragmentManager(), "font_size");
                        break;
                    default: break;
                }
                // Returning false tells the navigation bar not to show the tapped item as
                // selected, so every entry acts as a one-shot button.
                return false;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context hostActivity) {
        super.onAttach(hostActivity);
        // Skips setup when the constructor already ran it, so the view built there is not
        // replaced.
        if (this.activity == null) {
            // The host must be an AppCompatActivity; any other Context makes this cast throw.
            setUp((AppCompatActivity) hostActivity);
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Essentials.setTheme(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Essentials.setTheme(this);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are ignored; the view comes from setUp.
        return this.view;
    }

    @Override
    public void onFontChange(float size) {
        if (this.text != null) {
            this.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on activity having been set by setUp, and on the dialog existing, which
        // requireDialog enforces by throwing.
        EdgeToEdgeSupport.setUpEdgeToEdge(requireDialog().getWindow(), this.activity.getTheme());

        // Only on API 30 and later is the host activity's window also told to draw behind the
        // system bars.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(requireActivity().getWindow(), false);
        }

        // Insets are applied to the top of the whole layout and to the bottom navigation bar.
        Helper.handeEdgeToEdgeViewTop(this.view);
        Helper.handeEdgeToEdgeView(this.bottomNavigationView);
    }

    public void setTypeFace(Typeface typeAce) {
        this.text.setTypeface(typeAce);
    }

    public void setText(String input) {
        this.text.setText(input);
    }
}
