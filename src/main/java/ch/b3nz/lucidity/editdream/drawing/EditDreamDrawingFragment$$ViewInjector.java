/*
 * Binds the drawing list, its empty-state container and the floating action button from source
 * into EditDreamDrawingFragment's fields by resource id, casting each view to its field type.
 * reset nulls the same three fields.
 */
package ch.b3nz.lucidity.editdream.drawing;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class EditDreamDrawingFragment$$ViewInjector {
    /**
     * A missing id makes the finder fail, and the quoted field name appears in its message.
     */
    public static void inject(ButterKnife.Finder finder, EditDreamDrawingFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.drawing_recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.empty_drawings_container, "field 'mEmptyContainer'");
        target.mEmptyContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
        target.fab = (FloatingActionButton) view;
    }

    public static void reset(EditDreamDrawingFragment target) {
        target.mRecyclerView = null;
        target.mEmptyContainer = null;
        target.fab = null;
    }
}
