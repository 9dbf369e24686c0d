/*
 * Hosts a PrefFragment settings screen under a themed toolbar. A custom FragmentFactory is
 * installed before super.onCreate. When the system recreates the fragment from saved state, the
 * factory builds it through the constructor that takes this activity instead of the no-argument
 * one. The fragment created in onCreate gets the activity through setContext and is added only if
 * it is not already added.
 */
package com.zendatix.parboti;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

public class KeyBoardActivity extends AppCompatActivity {
    private PrefFragment fragment = null;


    private MaterialToolbar toolbar=null;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Essentials.setTheme(this,true,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This must come before super.onCreate, which restores saved fragments using whatever
        // factory is set at that moment.
        getSupportFragmentManager()
                .setFragmentFactory(new FragmentFactory() {
                    @NonNull
                    @Override
                    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                        Class<? extends Fragment> fragmentClass =
                                FragmentFactory.loadFragmentClass(
                                        classLoader,
                                        className);
                        // Class names are compared ignoring case; every other class falls back to
                        // the default reflective creation.
                        if (fragmentClass.getName().equalsIgnoreCase(PrefFragment.class.getName())) {
                            return new PrefFragment(KeyBoardActivity.this);
                        }

                        return super.instantiate(classLoader, className);
                    }
                });


        super.onCreate(savedInstanceState);
        Essentials.setTheme(this,false,true);
        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }


        // fragment is always null on a fresh instance, so each onCreate creates a new
        // PrefFragment.
        if (fragment == null) {
            fragment = new PrefFragment();
        }
        fragment.setContext(this);
        setContentView(R.layout.activity_settings);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }



        Helper.handeEdgeToEdgeViewTop(toolbar);
        Helper.handeEdgeToEdgeView(findViewById(R.id.containerSettings));

        // A newly created PrefFragment is never added yet, so this replace runs on each onCreate,
        // including after recreation. It swaps out any restored instance in PrefContainer.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.PrefContainer, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
