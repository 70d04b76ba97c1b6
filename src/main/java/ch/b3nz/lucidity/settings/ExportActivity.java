/*
 * Hosts the export screen. It sets up a toolbar whose subtitle shows the export folder path,
 * places an ExportFragment in the container, and then asks Dexter for the external-storage write
 * permission. If the permission is denied, the activity finishes. If a rationale is due, the
 * request continues without showing one. Back from the toolbar or the back button finishes the
 * activity with a slide-out transition, and requiresPinLock returns false for this screen.
 */
package ch.b3nz.lucidity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.R;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import unnamed.StorageUtils;
import androidx.core.view.ViewCompat;

public class ExportActivity extends BaseActivity {

  private Toolbar toolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_container);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    // ViewCompat.setElevation takes pixels, so this is 5 px, not 5 dp.
    ViewCompat.setElevation(toolbar, 5);
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    toolbar.setTitle(getString(R.string.settings_main_export_title));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        closeActivity();
      }
    });

    showSubtitle();
    // The fragment is shown before the permission result arrives, so it is visible while the
    // request is pending.
    showExportFragment();

    Dexter
        .withActivity(this)
        .withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
        .withListener(new PermissionListener() {
          // Nothing else is needed on grant, since the fragment is already in place.
          @Override public void onPermissionGranted(PermissionGrantedResponse response) {}

          @Override public void onPermissionDenied(PermissionDeniedResponse response) {
            finish();
          }

          @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            token.continuePermissionRequest();
          }
        })
        .check();
  }

  private void showExportFragment() {
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, ExportFragment.newInstance())
        .commit();
  }

  private void showSubtitle() {
    String path = StorageUtils.getPath("lucidity", "exports");
    toolbar.setSubtitle(path);
    toolbar.setSubtitleTextColor(Color.WHITE);
  }

  @Override
  protected boolean requiresPinLock() {
    return false;
  }

  @Override
  public void onBackPressed() {
    closeActivity();
  }

  private void closeActivity() {
    finish();
    overridePendingTransition(R.anim.activity_hold, R.anim.activity_left_to_right);
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, ExportActivity.class);
  }
}
