/*
 * GridView that, while expanded is true, measures to the full height of all its rows instead of
 * the height its parent offers, and records that height in its layout params. With expanded false
 * it measures exactly like a plain GridView.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    public boolean expanded = false;

    public boolean isExpanded() {
        return expanded;
    }

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect on the next measure pass; this setter does not itself request a layout.
     */
    public void setExpanded(boolean expanded){
        this.expanded=expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec
                    .AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            // Writing the measured height into the layout params makes later layout passes size
            // the grid to its whole content instead of scrolling; getLayoutParams() must be
            // non-null here, so the view has to have a parent.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
