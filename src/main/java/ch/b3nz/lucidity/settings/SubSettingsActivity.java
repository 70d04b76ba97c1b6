/*
 * Hosts a single SettingsFragment for the settings section named by the settingsIdArg int extra of
 * its launch intent. onCreate builds the toolbar, titles it from that id and replaces the content
 * frame with the matching fragment; both the toolbar back arrow and the system back button finish
 * with the closing slide animation.
 */
package ch.b3nz.lucidity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.R;

import unnamed.SettingsFragment;
import androidx.core.view.ViewCompat;

public class SubSettingsActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Elevation 25 on the toolbar against 20 on the content root, the first child of
        // android.R.id.content, keeps the toolbar and its shadow drawn above the content.
        ViewCompat.setElevation(toolbar, 25.0F);
        ViewCompat.setElevation((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), 20.0F);


        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setTitle(getSettingsTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        SettingsFragment settings = SettingsFragment.newInstance(getSettingsId());
        getSupportFragmentManager().beginTransaction().replace(
                R.id.settings_main_content_frame, settings).commit();


    }


    public static Intent createIntent(Context context) {
        return new Intent(context, SubSettingsActivity.class);
    }


    private int getSettingsId() {
        // Expects the launch intent to carry extras holding this key; the same id selects both the
        // fragment and the title.
        return getIntent().getExtras().getInt("settingsIdArg");
    }




    private String getSettingsTitle() {

        String title = null;
        // Ids 0 and 1 map to the general and appearance titles; any other id leaves the title
        // null.
        switch (getSettingsId()) {
            case 0:
                title = getString(R.string.settings_main_general_title);
                break;
            case 1:
                title =  getString(R.string.settings_main_appearance_title);
                break;
        }
        return title;
    }





    @Override
    public void onBackPressed() {
        closeActivity();
    }


    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_hold, R.anim.activity_left_to_right);
    }



}
