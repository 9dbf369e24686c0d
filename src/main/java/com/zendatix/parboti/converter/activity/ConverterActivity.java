/*
 * Lets the user type text, pick a keyboard mapping and an output type, and view the converted
 * result in an OutputFragment. Pressing convert creates a fresh fragment and opens a choice
 * dialog. Picking an item there records selected_index and swaps the input typeface; dismissing
 * the dialog then shows the fragment and fills it using the converter that matches the output
 * field's text. Both converters always share the mode picked from the mappings list.
 * selected_index ties together the dropdown, the dialog's preselected item and the final
 * conversion.
 */
package com.zendatix.parboti.converter.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.Helper;
import com.zendatix.parboti.R;
import com.zendatix.parboti.converter.fragment.OutputFragment;
import com.zendatix.parboti.converter.lib.BijoyToUnicodeConverter;
import com.zendatix.parboti.converter.lib.MODE;
import com.zendatix.parboti.converter.lib.UnicodeToBijoyConverter;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

public class ConverterActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Its selection sets the mapping mode on both converters at once.
     */
    private  AutoCompleteTextView mappings_autoCompleteTextView=null;
    private AutoCompleteTextView outputTypeAutoCompleteTextView=null;
    /**
     * Applied to the input when the output is Unicode, since the input is then Bijoy-encoded text.
     */
    private Typeface bijoy_font=null;
    private EditText input=null;
    private Button convert_button=null;
    private Button clear_button=null;
    private Dialog output=null;
    private BijoyToUnicodeConverter bijoyToUnicodeConverter=null;
    private UnicodeToBijoyConverter unicodeToBijoyConverter=null;
    /**
     * Created anew on each convert press and shown only in onDismiss, so the convert button must
     * be pressed before the dialog is dismissed.
     */
    private OutputFragment outputFragment=null;
    /**
     * Loaded before setContentView; its indexes match the dialog items and the output dropdown's
     * entries.
     */
    String [] conversion_type=null;
    /**
     * Index into conversion_type, starting at the first entry.
     */
    int selected_index=0;
    private MaterialToolbar toolbar=null;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Essentials.setTheme(this,true,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Essentials.setTheme(this,false,true);

        EdgeToEdgeSupport.setUpEdgeToEdge(this.getWindow(),this.getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);


        conversion_type=ConverterActivity.this.getResources().getStringArray(R.array.conversion_types);
        setContentView(R.layout.activity_converter);

        toolbar=(MaterialToolbar) this.findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Helper.handeEdgeToEdgeViewTop(toolbar);
        Helper.handeEdgeToEdgeView(this.findViewById(R.id.contentView));

        try
        {
            // If this constructor throws, the next line is skipped and the exception is swallowed.
            bijoyToUnicodeConverter=new BijoyToUnicodeConverter(MODE.BIJOY);
            unicodeToBijoyConverter=new UnicodeToBijoyConverter(MODE.BIJOY);
        }catch (Exception r)
        {

        }
        mappings_autoCompleteTextView =(AutoCompleteTextView) findViewById(R.id.encoding_mappings);
        outputTypeAutoCompleteTextView =(AutoCompleteTextView) findViewById(R.id.output_type);
        mappings_autoCompleteTextView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.mapping_types)));
        outputTypeAutoCompleteTextView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, conversion_type));

        input=(EditText) findViewById(R.id.input_edit);
        // Loaded once and reused by every typeface switch below.
        bijoy_font=Typeface.createFromAsset(this.getAssets(),"SutonnyMJ.ttf");
        convert_button=(Button) findViewById(R.id.convert_button);
        clear_button=(Button) findViewById(R.id.clear_button);

        convert_button.setOnClickListener(this);
        clear_button.setOnClickListener(this);

        // Defaults are written before the listeners are attached.
        setDefaultMapping();
        setOutputTypeChangeListener();
        setMappingsChangeListener();

    }

    //sets the default keyboard layout mapping and output type.
    private void setDefaultMapping()
    {
        // Passing false turns off filtering, so setting the text does not pop up the dropdown.
        mappings_autoCompleteTextView.setText(getResources().getTextArray(R.array.encoding_types)[0],false);
        outputTypeAutoCompleteTextView.setText(getResources().getTextArray(R.array.encoding_types)[selected_index],false);

    }

    private void setMappingsChangeListener()
    {
        mappings_autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s=(String)parent.getAdapter().getItem(position);

                // Matches the shown label case-insensitively and gives both converters the same
                // mode, so both directions use one mapping.
                if(s.equalsIgnoreCase("bijoy"))
                {
                    bijoyToUnicodeConverter.setMode(MODE.BIJOY);
                    unicodeToBijoyConverter.setMode(MODE.BIJOY);
                }
                else if(s.equalsIgnoreCase("boishakhi"))
                {
                    bijoyToUnicodeConverter.setMode(MODE.BOISHAKHI);
                    unicodeToBijoyConverter.setMode(MODE.BOISHAKHI);
                }
                else if(s.equalsIgnoreCase("somewhere"))
                {

                }

            }
        });
    }
    private void setOutputTypeChangeListener()
    {

        outputTypeAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s=(String)parent.getAdapter().getItem(position);

                // Output "bijoy" means the input is Unicode and gets the default typeface; output
                // "unicode" means the input is Bijoy and gets the Bijoy font.
                if(s.equalsIgnoreCase("bijoy"))
                {
                    input.setTypeface(null);
                }
                else if(s.equalsIgnoreCase("unicode"))
                {
                    input.setTypeface(bijoy_font);
                }

                // Stored so the choice dialog opens with this position preselected.
                selected_index=position;

            }
        });
    }

    private void setOutputTypeDialog()
    {

        // This activity is passed both as the item click listener and as the dismiss listener.
        Essentials.showOutputChoiceDialog(this, "Output Type", getResources().getStringArray(R.array.conversion_types), this, this, selected_index);
    }
    @Override
    public void onClick(@NonNull View view) {

        if(view.getId()==R.id.convert_button)
        {
            // A fresh fragment for each conversion; onDismiss shows it and fills it in.
            outputFragment=new OutputFragment(this);
            setOutputTypeDialog();
        }
        else if(view.getId()==R.id.clear_button)
        {
            input.setText("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Every menu item, the up arrow included, finishes the activity.
        item.getItemId();
        finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if(dialog!=null)
        {
            dialog.dismiss();
            // Syncs the dropdown with the dialog's choice; the branches below then read that text,
            // so the conversion follows conversion_type[selected_index].
            outputTypeAutoCompleteTextView.setText(conversion_type[selected_index],false);


            // The fragment is shown before its text and typeface are set.
            outputFragment.show(getSupportFragmentManager(),"output");
            if(outputTypeAutoCompleteTextView.getText().toString().equalsIgnoreCase("bijoy"))
            {
                outputFragment.setTypeFace(bijoy_font);

                try
                {
                    outputFragment.setText(unicodeToBijoyConverter.parseFromUnicodeToBijoy(this.input.getText().toString()));

                }catch (Exception r)
                {
                    // On a conversion error the fragment is closed and an error dialog is shown
                    // instead.
                    outputFragment.dismiss();
                    Essentials.showInfoDialog(this,"Error","something went wrong.");
                }
            }
            else if(outputTypeAutoCompleteTextView.getText().toString().equalsIgnoreCase("unicode"))
            {
                // A null typeface restores the default, which renders Unicode output.
                outputFragment.setTypeFace(null);
                try
                {
                    outputFragment.setText(bijoyToUnicodeConverter.parseFromBijoyToUnicode(this.input.getText().toString()));

                }catch (Exception r)
                {
                    outputFragment.dismiss();
                    Essentials.showInfoDialog(this,"Error","Something Went Wrong");
                }
            }


        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Guards the array access; an index past the end skips the typeface and text update.
        if(which< conversion_type.length)
        {
            if(conversion_type[which].equalsIgnoreCase("bijoy"))
            {
                this.input.setTypeface(null);
            }
            else if(conversion_type[which].equalsIgnoreCase("unicode"))
            {
                this.input.setTypeface(bijoy_font);
            }
            outputTypeAutoCompleteTextView.setText(conversion_type[which],false);
        }
        // Saved for onDismiss and for the next time the dialog opens.
        selected_index=which;

    }



}
