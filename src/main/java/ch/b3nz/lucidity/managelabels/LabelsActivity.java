/*
 * Hosts an EditLabelsFragment for one label type. Its toolbar title names that type, and the
 * toolbar's back arrow closes the screen. The type index comes from the intent extra "labelsIdArg"
 * and is passed unchanged to EditLabelsFragment.newInstance. The back key and the toolbar arrow
 * share closeActivity, which finishes the activity with a custom animation.
 */
package ch.b3nz.lucidity.managelabels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.R;

public class LabelsActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labels);
        // Must follow setContentView, because the toolbar is looked up in the content view.
        ButterKnife.inject(this);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setTitle(getTitleText());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        EditLabelsFragment fragment = EditLabelsFragment.newInstance(getLabelsId());
        e().a().b(R.id.fragment_container, fragment).b();
    }

    /**
     * Adds no extras, so callers must put "labelsIdArg" on the returned intent; getLabelsId reads
     * it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LabelsActivity.class);
    }

    /**
     * 0 - Tags
     * 1 - Characters
     * 2 - Places
     * 3 - Emotions
     * 4 - Techniques
     */
    private int getLabelsId() {
        return getIntent().getExtras().getInt("labelsIdArg");
    }

    /**
     * Maps each index from 0 to 4 to its activity title string. Any other index returns null.
     */
    private String getTitleText() {
        String title = null;
        switch (getLabelsId()) {
            case 0:
                title = getString(R.string.manage_labels_tags_activity);
                break;
            case 1:
                title = getString(R.string.manage_labels_characters_activity);
                break;
            case 2:
                title = getString(R.string.manage_labels_places_activity);
                break;
            case 3:
                title = getString(R.string.manage_labels_emotions_activity);
                break;
            case 4:
                title = getString(R.string.manage_labels_techniques_activity);
                break;
        }
        return title;
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * overridePendingTransition runs right after finish. Its first resource animates the activity
     * being shown, and its second animates this one leaving.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_hold, R.anim.activity_left_to_right);
    }
}
