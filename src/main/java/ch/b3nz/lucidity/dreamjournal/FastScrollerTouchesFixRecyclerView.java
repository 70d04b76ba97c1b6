/*
 * RecyclerView subclass that moves touches near the right-edge scrollbar thumb onto it before
 * normal interception runs. On a down event inside a strip touchTargetWidth wide at the right
 * edge, it estimates the thumb's y from the scroll offset and range. If the touch lies within half
 * a target width of that point, the event is moved there.
 */
package ch.b3nz.lucidity.dreamjournal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FastScrollerTouchesFixRecyclerView extends RecyclerView {

    /**
     * 48 dp converted to pixels, for example 96 px at density 2; it sets the strip width and,
     * halved, the vertical tolerance.
     */
    public final float touchTargetWidth;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // A touch in the scroller strip close to the thumb is moved onto the thumb's centre.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getX() > getWidth() - touchTargetWidth)) {
            int scrollRange = computeVerticalScrollRange();
            // A range of 0 would make the division below throw, so no move is attempted.
            if (scrollRange != 0) {
                // For example, offset 500, height 1000 and range 4000 give (500 + 500) * 1000 /
                // 4000 = 250, using integer division.
                int thumbY = (computeVerticalScrollOffset() + (getHeight() / 2)) * getHeight() / scrollRange;
                if (Math.abs(event.getY() - thumbY) < touchTargetWidth / 2) {
                    event.setLocation(event.getX(), thumbY);
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    public FastScrollerTouchesFixRecyclerView(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
        this(context, null, 0, 6, null);
    }

    public FastScrollerTouchesFixRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public FastScrollerTouchesFixRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchTargetWidth = 48 * context.getResources().getDisplayMetrics().density;
    }

    // Bits set in mask select the default value for the matching argument.
    public FastScrollerTouchesFixRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
