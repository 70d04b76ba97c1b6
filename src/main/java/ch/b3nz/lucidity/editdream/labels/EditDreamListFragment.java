/*
 * Serves as the base for the per-category label lists: a search box filters label chips in a
 * recycler view, checking a chip toggles that label in the selection, and typed text can be added
 * as a new label. Subclasses supply how labels are loaded, searched, created and saved, and are
 * told of every selection change. onActivityCreated loads the dream's current selection, builds an
 * empty adapter and fills it through filterLabels. Checking a chip or adding a label updates
 * selectedLabels, saves it and then notifies the subclass, in that order. Color events restyle the
 * search box and the chips.
 */
package ch.b3nz.lucidity.editdream.labels;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;
import unnamed.BaseDreamFragment;
import unnamed.ColorSettings;
import unnamed.Dream;
import unnamed.DreamSign;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import unnamed.LabelChipAdapter;
import unnamed.LabelColorEvent;
import unnamed.SearchBoxColorEvent;
import unnamed.UiUtils;
import androidx.core.view.ViewCompat;

public abstract class EditDreamListFragment extends BaseDreamFragment
    implements TextWatcher, View.OnClickListener {

    @InjectView(R.id.tag_search_box_layout) LinearLayout searchBoxLayout;
    @InjectView(R.id.edit_dream_list_search_box) EditText searchEditText;
    @InjectView(R.id.edit_dream_list_add_btn) IconicsImageView addBtn;
    @InjectView(R.id.edit_dream_list_search_icon) IconicsImageView searchBtn;
    @InjectView(R.id.edit_dream_list_recyclerview) RecyclerView mRecyclerView;

    /**
     * Ids of the labels chosen for the dream. filterLabels reads it to mark chips as checked, and
     * addLabel and the chip listener change it.
     */
    private Set<String> selectedLabels;
    private Dream category;
    private LabelChipAdapter adapter;

    /**
     * On key down of the tested key code, adds the search text as a label and consumes the event;
     * all other keys and all key-up events fall through.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == 66) {
                    addLabel(searchEditText.getText().toString());
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Created along with the fragment, so its posts run on that thread's looper. addLabel uses it
     * to move focus back once the current input event has been handled.
     */
    private Handler handler = new Handler();


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the views exist between
        // inflation and teardown.
        EventBus.getDefault().register(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_dream_list, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewCompat.setElevation(searchBoxLayout, 5);

        ChipsLayoutManager cm = ChipsLayoutManager.newBuilder(getActivity())
                .a(true).build();

        mRecyclerView.setLayoutManager(cm);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnKeyListener(keyListener);
        addBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        category = getDream();
        List<String> selected = loadLabels(category);
        // Copies the loaded list, so later toggles change this set and leave the list from
        // loadLabels untouched.
        selectedLabels = new HashSet<>(selected);

        adapter = createAdapter(getContext(), new ArrayList<DreamSign>(), new ArrayList<Boolean>(),
                new LabelChipAdapter.OnCheckedListener() {
                    @Override public void onChecked(int position, String tag, boolean isChecked) {
                        if (isChecked) {
                            selectedLabels.add(tag);
                        } else {
                            selectedLabels.remove(tag);
                        }
                        saveSelection(category, new ArrayList<>(selectedLabels));
                        onSelectionChanged(selectedLabels);
                    }
                });
        mRecyclerView.setAdapter(adapter);

        // Sets the chip color to the dream's color before the first fill; filterLabels(null) then
        // searches with an empty query.
        scrollToPosition(category.getColor());
        filterLabels(null);
    }

    @Override public void onStart() {
        super.onStart();

        // Uses the dream's color when dream colors are enabled, otherwise the primary color.
        // category is already set because onActivityCreated runs before onStart.
        searchBoxLayout.setBackgroundColor(ColorSettings.isDreamColorEnabled() ? category.getColor() : UiUtils.getPrimaryColor(getContext()));
    }

    /**
     * A null query becomes "". The callback builds a checked list parallel to the results: results
     * [a, b, c] with a and c selected give [true, false, true].
     */
    private void filterLabels(String query) {
        searchLabels(query == null ? "" : query, new DreamSignCallbacks.LoadCallback() {
            @Override public void onLoaded(List<DreamSign> list) {
                List<Boolean> checked = new ArrayList<>();

                for (DreamSign label : list) {
                    checked.add(selectedLabels.contains(label.getId()));
                }
                adapter.setItems(list, checked);
            }
        });
    }

    /**
     * Shows the color from the event on the search box.
     */
    public void onEvent(SearchBoxColorEvent event) {
        searchBoxLayout.setBackgroundColor(event.getColor());
    }

    /**
     * Handles color change.
     */
    public void onEvent(LabelColorEvent event) {
        adapter.setColor(event.getColor());
    }

    private void scrollToPosition(int i) {
        adapter.setColor(i);
    }

    @Override public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override public void refresh() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The add button shows for any nonempty text, even text of only spaces, although addLabel
     * ignores a name that is blank after trimming. Every change also reruns the search.
     */
    @Override public void afterTextChanged(Editable s) {
        if (s.length() >= 1) {
            addBtn.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.INVISIBLE);
        }
        filterLabels(s.toString());
    }

    @Override public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.edit_dream_list_add_btn) {
            addLabel(searchEditText.getText().toString());

        } else if (i == R.id.edit_dream_list_search_icon) {
            UiUtils.hideKeyboard(getActivity());
            searchEditText.getText().clear();
        }
    }

    /**
     * Clearing the box first triggers afterTextChanged, which hides the add button and searches
     * with an empty query. The selection stores the id that the repository returns, not the name.
     */
    private void addLabel(String label) {
        String name = label.trim();
        if (!name.isEmpty()) {
            searchEditText.getText().clear();
            DreamSign newlabel = createLabel(name);

            // Position is the label count. With 5 labels the new one gets position 5.
            newlabel.setPosition(adapter.getLabelCount());
            String id = DreamSignRepository.getInstance().add(newlabel);

            selectedLabels.add(id);
            saveSelection(category, new ArrayList<>(selectedLabels));
            onSelectionChanged(selectedLabels);

            adapter.addItem(newlabel);
            // Posting the request lets it run after the current key or click handling has
            // returned.
            handler.post(new Runnable() {
                @Override public void run() {
                    searchEditText.requestFocus();
                }
            });
        }
    }

    /**
     * This method is package-private and not abstract, so a subclass can override it to return its
     * own adapter.
     */
    LabelChipAdapter createAdapter(Context context, List<DreamSign> list,
                                                     List<Boolean> list1, LabelChipAdapter.OnCheckedListener onCheckedListener) {
        return new LabelChipAdapter(context, list, list1,
            onCheckedListener);
    }

    public abstract List<String> loadLabels(Dream category);

    public abstract void searchLabels(String query, DreamSignCallbacks.LoadCallback listener);

    public abstract void onSelectionChanged(Set<String> selectedLabels);

    public abstract void saveSelection(Dream category, List<String> labels);

    public abstract DreamSign createLabel(String name);

}
