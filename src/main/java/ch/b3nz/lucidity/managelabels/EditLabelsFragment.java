/*
 * Lists the labels of one type and lets the user add new ones from a text row and reorder them by
 * drag and drop. The type index arrives as the "labelsIdArg" argument. updateHint maps it to a
 * Label.Type and a hint, and that type is used both to load labels from DreamSignRepository and to
 * stamp new ones. The RecyclerView shows a drag-enabled wrapper made by
 * RecyclerViewDragDropManager around the LabelsAdapter. The adapter reports empty or non-empty
 * changes back through onEmptyStateChanged. Teardown runs in x and B_, which stop dragging and
 * release the drag manager, the wrapper and the adapter.
 */
package ch.b3nz.lucidity.managelabels;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import unnamed.Label;
import unnamed.LabelsAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class EditLabelsFragment extends BaseFragment implements View.OnClickListener, LabelsAdapter.EmptyListener {

    @InjectView(R.id.edit_labels_list_recyclerview)
    RecyclerView mRecyclerView;
    @InjectView(R.id.empty_labels_container)
    LinearLayout mEmptyContainer;
    /**
     * The adapter holds the labels, while the wrapper below is the one set on the RecyclerView.
     * Both, and dragHelper, are nulled in B_.
     */
    private LabelsAdapter labelsAdapter;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewDragDropManager dragHelper;

    @InjectView(R.id.add_label_container)
    ViewGroup addLabelContainer;
    @InjectView(R.id.edit_label_add_edittext)
    EditText addEdittext;
    @InjectView(R.id.edit_label_add_icon)
    IconicsImageView addIcon;

    /**
     * Set by updateHint from the argument index, and read by loadLabels and addLabel.
     */
    private Label.Type labelType;

    /**
     * updateHint handles labelsId values 0 to 4. The value is stored under "labelsIdArg", the key
     * getLabelTypeIndex reads.
     */
    public static EditLabelsFragment newInstance(int labelsId) {
        EditLabelsFragment fragment = new EditLabelsFragment();
        Bundle args = new Bundle();
        args.putInt("labelsIdArg", labelsId);
        fragment.g(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_labels, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * updateHint must run before loadLabels, because loadLabels queries by labelType. The adapter
     * starts with an empty list and is filled later by the repository callback.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        d(true);

        updateHint();

        labelsAdapter = new LabelsAdapter(m(), m(), new ArrayList<Label>());
        labelsAdapter.setListener(this);

        ViewCompat.setElevation(addLabelContainer, 3.0F);
        addIcon.setOnClickListener(this);
        // The keyboard's Done action adds the typed text and consumes the event. Any other action
        // returns false, so the system handles it.
        addEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean consumed = false;
                if (i == EditorInfo.IME_ACTION_DONE) {
                    addLabel(textView.getText().toString());
                    consumed = true;
                }
                return consumed;
            }
        });

        dragHelper = new RecyclerViewDragDropManager();
        // The cast requires shadow_drag to be a nine-patch drawable; any other drawable type
        // throws here.
        dragHelper.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(l(), R.drawable.shadow_drag));

        // The order is: wrap the adapter, set the wrapper on the RecyclerView, then attach the
        // manager. Dragging works through the wrapper, not through labelsAdapter directly.
        wrappedAdapter = dragHelper.createWrappedAdapter(labelsAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(m()));
        mRecyclerView.setAdapter(wrappedAdapter);
        mRecyclerView.setHasFixedSize(true);

        dragHelper.attachRecyclerView(mRecyclerView);

        loadLabels();
    }

    /**
     * Stops any drag in progress and releases the adapter before the base class teardown runs.
     */
    @Override
    public void x() {
        dragHelper.cancelDrag();
        labelsAdapter.release();
        super.x();
    }

    /**
     * Each field is null-checked and then cleared, so a second call or a partial setup does not
     * throw. The RecyclerView lets go of the adapter before the wrapper goes to
     * WrapperAdapterUtils.releaseAll.
     */
    @Override
    public void B_() {
        if (dragHelper != null) {
            dragHelper.release();
            dragHelper = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        labelsAdapter = null;
        super.B_();
    }

    /**
     * Indexes 0 to 4 pick Tag, Character, Place, Emotion or Technique, together with the matching
     * "new" hint. For example, index 2 sets labelType to PLACE and uses the places hint. Any other
     * index leaves labelType as it was and sets an empty hint.
     */
    private void updateHint() {
        String text = "";
        switch (getLabelTypeIndex()) {
            case 0:
                labelType = Label.Type.TAG;
                text = a(R.string.manage_labels_tags_new);
                break;
            case 1:
                labelType = Label.Type.CHARACTER;
                text = a(R.string.manage_labels_characters_new);
                break;
            case 2:
                labelType = Label.Type.PLACE;
                text = a(R.string.manage_labels_places_new);
                break;
            case 3:
                labelType = Label.Type.EMOTION;
                text = a(R.string.manage_labels_emotions_new);
                break;
            case 4:
                labelType = Label.Type.TECHNIQUE;
                text = a(R.string.manage_labels_techniques_new);
                break;
        }
        addEdittext.setHint(text);
    }

    private int getLabelTypeIndex() {
        return j().getInt("labelsIdArg");
    }

    private void loadLabels() {
        // The null check matters because B_ clears labelsAdapter. A result that arrives after
        // teardown is then dropped rather than applied to a released adapter.
        DreamSignCallbacks.LabelsCallback callback = new DreamSignCallbacks.LabelsCallback() {

            @Override
            public void onLabelsLoaded(List<Label> result) {
                if (labelsAdapter != null) {
                    labelsAdapter.setLabels(result);
                }
            }
        };
        DreamSignRepository.getInstance().getLabels(labelType, "", callback);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit_label_add_icon) {
            // The text is trimmed here and again in addLabel, whose empty check is what filters
            // blank input.
            addLabel(addEdittext.getText().toString().trim());
        }
    }

    /**
     * Blank input, after trimming, only hides the keyboard. Otherwise the field is cleared, and
     * the label is saved through the repository and added to the adapter.
     */
    private void addLabel(String newLabelName) {
        String text = newLabelName.trim();
        if (!text.isEmpty()) {
            addEdittext.getText().clear();
            Label newLabel = new Label();
            newLabel.setName(text);
            // The stored type is labelType's value field, not the enum constant.
            newLabel.setType(labelType.value);
            // The current item count. With 3 labels shown, the new label gets
            // position 3.
            newLabel.setPosition(labelsAdapter.getItemCount());
            DreamSignRepository.getInstance().saveLabel(newLabel);
            labelsAdapter.addItem(newLabel);
            mRecyclerView.a(0);
        } else {
            AppUtils.hideKeyboard(m(), addEdittext);
        }
    }

    /**
     * After each call, exactly one of the list and the empty container is visible.
     */
    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        if (isEmpty) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyContainer.setVisibility(View.GONE);
        }
    }
}
