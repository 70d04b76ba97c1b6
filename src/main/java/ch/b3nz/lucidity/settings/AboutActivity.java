/*
 * Shows the about screen, with a back-arrow toolbar above an AboutFragment placed in the
 * container. The toolbar arrow and the system back button both go through closeActivity, which
 * finishes the activity and plays the slide-out animation.
 */
package ch.b3nz.lucidity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.R;

public class AboutActivity extends BaseActivity {

  @InjectView(R.id.toolbar) Toolbar toolbar;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    // Binding has to come before the toolbar calls below, which dereference the injected field.
    ButterKnife.inject(this);

    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    toolbar.setTitle(getScreenTitle());

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        closeActivity();
      }
    });
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.about_fragment_container, new AboutFragment())
        .commit();
  }

  @Override public void onBackPressed() {
    closeActivity();
  }

  private void closeActivity() {
    finish();
    // This is called right after finish so that the given animations replace the default exit
    // transition.
    overridePendingTransition(R.anim.activity_hold, R.anim.activity_left_to_right);
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, AboutActivity.class);
  }

  public String getScreenTitle() {
    return getString(R.string.settings_main_about_title);
  }
}
