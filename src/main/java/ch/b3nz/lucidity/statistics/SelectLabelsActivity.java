/*
 * Activity that hosts EditDreamLabelsFragment so the user can pick labels, then hands them back as
 * its result. Three paths close the activity: the toolbar navigation, the done menu item and back.
 * Each one calls returnSelectedLabels before finishing, so the caller gets RESULT_OK with the
 * labels under SELECTED_LABEL_ARG.
 */
package ch.b3nz.lucidity.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.editdream.labels.EditDreamLabelsFragment;

import unnamed.LabelSelection;

public class SelectLabelsActivity extends BaseActivity {

    /**
     * This is the extra key that LabelStatisticsFragment reads in its result handler.
     */
    public static final String SELECTED_LABEL_ARG = "selectedLabelsArg";

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    private EditDreamLabelsFragment labelsFragment;
    /**
     * Created with true in onCreate. The hosted fragment can reach it through getLabelSelection.
     */
    private LabelSelection labelSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_labels_stat);

        ButterKnife.inject(this);

        a(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                returnSelectedLabels();
                closeActivity();
            }
        });

        // Both objects are created on every onCreate before the fragment transaction, so
        // returnSelectedLabels finds a fragment on later exits.
        labelSelection = new LabelSelection(true);
        labelsFragment = EditDreamLabelsFragment.newInstance();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_select_labels, labelsFragment)
                .commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_labels, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_done:
                returnSelectedLabels();
                closeActivity();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        returnSelectedLabels();
        closeActivity();
    }

    public LabelSelection getLabelSelection() {
        return labelSelection;
    }

    /**
     * When no fragment exists, no result is set, and the caller keeps its current selection.
     */
    private void returnSelectedLabels() {
        if (labelsFragment != null) {
            Intent result = new Intent();
            result.putExtra(SELECTED_LABEL_ARG, labelsFragment.collectAllLabels());
            setResult(RESULT_OK, result);
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * The intent carries no extras, so every launch starts the picker with nothing preselected by
     * the caller.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SelectLabelsActivity.class);
        return intent;
    }
}
