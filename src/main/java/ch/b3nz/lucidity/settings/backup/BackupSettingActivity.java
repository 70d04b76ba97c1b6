/*
 * Hosts BackupFragment in a container screen under a toolbar titled for backups; the toolbar arrow
 * and the system back button both finish with the closing slide animation.
 */
package ch.b3nz.lucidity.settings.backup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.R;

import androidx.core.view.ViewCompat;

public class BackupSettingActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        toolbar = findViewById(R.id.toolbar);
        ViewCompat.setElevation(toolbar, 5);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setTitle(getString(R.string.title_activity_backup));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        // After recreation the fragment manager restores the existing fragment, so adding a new
        // one only on a fresh start avoids stacking a duplicate.
        if (savedInstanceState == null) {
            BackupFragment fragment = new BackupFragment();
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.fragment_container, fragment).commit();
        }
    }





    protected boolean hasNavigationDrawer() {
        return false;
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }


    private void closeActivity() {
        finish();
        // Called right after finish so this closing animation replaces the default: this screen
        // slides out left to right while the one below holds.
        overridePendingTransition(R.anim.activity_hold, R.anim.activity_left_to_right);
    }





    public static Intent createIntent(Context context) {
        return new Intent(context, BackupSettingActivity.class);

    }
}
