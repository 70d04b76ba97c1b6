/*
 * Statistics screen that charts how the user's selected labels occur over the chosen date range.
 * Labels come either from SelectLabelsActivity, through a result with request code 8603, or from a
 * tapped saved label set. Both paths end in onLabelsSelected, which looks up the Label objects and
 * passes them to labelStatsLoader. Saved sets are loaded from DreamSignRepository into labelSets
 * and the adapter, and they are reloaded after each save or delete. Changes to the date range or
 * granularity refresh every chart in statisticCharts.
 */
package ch.b3nz.lucidity.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ch.b3nz.lucidity.R;

import com.afollestad.materialdialogs.DialogAction;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import unnamed.Label;
import unnamed.LabelSet;
import unnamed.LabelSetAdapter;
import unnamed.LabelStatisticsLoader;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.StatisticChart;

public class LabelStatisticsFragment extends AbstractStatFragment implements View.OnClickListener {

    @InjectView(R.id.saved_labels_recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.select_labels_btn)
    Button selectLabelsBtn;
    @InjectView(R.id.save_label_set_btn)
    Button saveLabelSetBtn;

    /**
     * This loader is also the only entry in statisticCharts, so it is refreshed, cleared and
     * paused with the other charts and is also called directly by showLabels.
     */
    private LabelStatisticsLoader labelStatsLoader;
    private List<StatisticChart> statisticCharts;
    private LabelSetAdapter labelSetAdapter;
    /**
     * Holds the last list passed to onLabelsSelected and is what gets saved as a new label set.
     */
    private List<String> selectedLabels = new ArrayList<>();
    /**
     * Replaced by each repository load. The duplicate check in saveCurrentLabelSet reads it.
     */
    private List<LabelSet> labelSets = new ArrayList<>();
    private LabelSetAdapter.LabelSetListener labelSetListener = new LabelSetAdapter.LabelSetListener() {
        @Override
        public void onDeleteLabelSet(LabelSet labelSet) {
            confirmDeleteLabelSet(labelSet);
        }

        @Override
        public void onLabelSetClicked(LabelSet labelSet) {
            onLabelsSelected(labelSet.getLabels());
        }
    };

    public static LabelStatisticsFragment newInstance() {
        return new LabelStatisticsFragment();
    }

    /**
     * Calls super.a, then inflates fragment_labels_statistics and binds its views into the fields
     * of this class and of the base class.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_labels_statistics, container, false);

        ButterKnife.inject(this, rootView);

        return rootView;
    }

    /**
     * super.d sets up the spinners first. The chart list must then be built before clearCharts
     * runs and before the adapter is attached for loadLabelSets.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        saveLabelSetBtn.setOnTouchListener(touchListener);
        selectLabelsBtn.setOnClickListener(this);
        saveLabelSetBtn.setOnClickListener(this);

        statisticCharts = new ArrayList<>();
        labelStatsLoader = new LabelStatisticsLoader(v());
        statisticCharts.add(labelStatsLoader);

        clearCharts();

        labelSetAdapter = new LabelSetAdapter(labelSetListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(l(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(labelSetAdapter);

        loadLabelSets();
    }

    @Override
    public void y() {
        super.y();
        pauseCharts();
    }

    /**
     * Only results for 8603, the code used in onClick, with RESULT_OK are handled. The cast
     * assumes the extra holds a HashSet<String>. Any other result leaves the current selection
     * unchanged.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8603) {
            if (resultCode == Activity.RESULT_OK) {
                HashSet<String> labels = (HashSet<String>) data.getSerializableExtra(SelectLabelsActivity.SELECTED_LABEL_ARG);
                onLabelsSelected(new ArrayList<>(labels));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.select_labels_btn:
                startActivityForResult(SelectLabelsActivity.createIntent(l()), 8603);
                break;
            case R.id.save_label_set_btn:
                saveCurrentLabelSet();
                break;
        }
    }

    @Override
    public void onGranularityChanged() {
        refreshCharts();
    }

    @Override
    public void onDateRangeChanged() {
        refreshCharts();
    }

    @Override
    protected void releaseListeners() {
        super.releaseListeners();
        saveLabelSetBtn.setOnTouchListener(null);
    }

    /**
     * Results come back through the callback, and the adapter receives the same list that is
     * stored in labelSets.
     */
    private void loadLabelSets() {
        DreamSignRepository.getInstance().getLabelSets(new DreamSignCallbacks.LabelSetsCallback() {
            @Override
            public void onLabelSetsLoaded(List<LabelSet> setList) {
                labelSets = setList;
                labelSetAdapter.setLabelSets(setList);
            }
        });
    }

    /**
     * An empty selection only shows a toast. A set equal to one already loaded, by LabelSet
     * equality, is not saved again. Otherwise the set is saved and the list is reloaded.
     */
    private void saveCurrentLabelSet() {
        if (selectedLabels.isEmpty()) {
            Toast.makeText(l(), "No labels are selected", Toast.LENGTH_SHORT).show();
        } else {
            LabelSet labelSet = new LabelSet();
            labelSet.setLabels(selectedLabels);
            if (labelSets.contains(labelSet)) {
                Toast.makeText(l(), "Set already exists", Toast.LENGTH_SHORT).show();
            } else {
                DreamSignRepository.getInstance().saveLabelSet(labelSet);
                loadLabelSets();
            }
        }
    }

    /**
     * The selection is stored before the lookup, so saving works right away. The names are put
     * into a HashSet, which drops duplicates, and the charts use the current range and
     * granularity.
     */
    private void onLabelsSelected(List<String> labels) {
        selectedLabels = labels;
        DreamSignRepository.getInstance().findLabels(new HashSet<String>(labels), new DreamSignCallbacks.LabelsCallback() {
            @Override
            public void onLabelsLoaded(List<Label> labels) {
                labelStatsLoader.showLabels(new HashSet<Label>(labels), startDate, endDate, granularity);
            }
        });
    }

    /**
     * The set is deleted and the list reloaded only when the positive button is pressed. Cancel
     * does nothing.
     */
    private void confirmDeleteLabelSet(final LabelSet labelSet) {
        new MaterialDialog.Builder(l())
                .title(l().getResources().getString(R.string.text_warning))
                .content(l().getResources().getString(R.string.delete_label_list_warning_dialog_content))
                .positiveText(l().getResources().getString(R.string.text_ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        DreamSignRepository.getInstance().deleteLabelSet(labelSet);
                        loadLabelSets();
                    }
                })
                .negativeText(l().getResources().getString(R.string.text_cancel))
                .show();
    }

    private void clearCharts() {
        for (StatisticChart statsChart : statisticCharts) {
            statsChart.clear();
        }
    }

    /**
     * Uses the shared startDate, endDate and granularity from the base class.
     */
    private void refreshCharts() {
        for (StatisticChart statsChart : statisticCharts) {
            statsChart.update(startDate, endDate, granularity);
        }
    }

    /**
     * Null entries are skipped here, though clearCharts and refreshCharts do not check for them.
     */
    private void pauseCharts() {
        for (StatisticChart statsChart : statisticCharts) {
            if (statsChart != null) {
                statsChart.pause();
            }
        }
    }


}
