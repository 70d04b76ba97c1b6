/*
 * Shows the current dream's drawings in a list with an empty-state placeholder, and lets the user
 * add or delete drawings. The floating button opens DrawingActivity for a result. The list is
 * reloaded from the dream in every onResume, including the one after that activity closes.
 * Deletion asks for confirmation, removes the drawing from the dream and reloads the list.
 */
package ch.b3nz.lucidity.editdream.drawing;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.DreamDrawingAdapter;
import com.afollestad.materialdialogs.MaterialDialog;

public class EditDreamDrawingFragment extends BaseFragment implements View.OnClickListener {


    @InjectView(R.id.drawing_recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.empty_drawings_container)
    LinearLayout mEmptyContainer;
    @InjectView(R.id.fab)
    FloatingActionButton fab;

    private DreamDrawingAdapter drawingAdapter;

    public static EditDreamDrawingFragment newInstance() {
        return new EditDreamDrawingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_dream_drawing, parent, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fab.setOnTouchListener(touchListener);
        fab.setOnClickListener(this);

        drawingAdapter = new DreamDrawingAdapter(getContext(), getDream().getId(), new ArrayList<>(), deleteListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(drawingAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateEmptyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fab.setOnTouchListener(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab: {
                Intent intent = new Intent(getContext(), DrawingActivity.class);
                getActivity().startActivityForResult(intent, 21396);
            }
            break;
        }
    }

    /**
     * Pushes the dream's current drawings to the adapter. It then shows the placeholder and hides
     * the list when there are none, or does the reverse otherwise.
     */
    private void updateEmptyState() {
        List<String> adapterDrawings = getDream().getDrawings();
        drawingAdapter.setDrawings(adapterDrawings);
        if (adapterDrawings.isEmpty()) {
            mEmptyContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Routes the adapter's delete request through a confirmation dialog instead of deleting at
     * once.
     */
    private DreamDrawingAdapter.DeleteListener deleteListener = new DreamDrawingAdapter.DeleteListener() {
        @Override
        public void onDelete(String name) {
            confirmDeleteDrawing(name);
        }
    };

    /**
     * Only the positive button deletes; cancel closes the dialog and changes nothing.
     */
    private void confirmDeleteDrawing(final String name) {
        new MaterialDialog.Builder(getContext())
                .title(getContext().getResources().getString(R.string.text_warning))
                .content(getContext().getResources().getString(R.string.delete_drawing_warning_dialog_content))
                .positiveText(getContext().getResources().getString(R.string.text_ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        deleteDrawing(name);
                    }
                })
                .negativeText(getContext().getResources().getString(R.string.text_cancel))
                .show();
    }

    /**
     * Reloading right after the removal keeps the list and placeholder in step with the dream.
     */
    private void deleteDrawing(String name) {
        getDream().removeDrawing(name);
        updateEmptyState();
    }


}
