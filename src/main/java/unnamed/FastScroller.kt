package unnamed

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Fast scroller after androidx's (package-private) FastScroller: a thumb of [handleHeight] on a
 * track at the right edge of [recyclerView], placed by the scroll offset and dragged to scroll. It
 * adds itself to the recycler view; removing the decoration takes it off again. Only the vertical
 * drawables are drawn (the horizontal ones are kept for [horizontalEnabled]), and only while the list is longer than the view by more than
 * [minimumScrollRange].
 */
class FastScroller(
    private val recyclerView: RecyclerView,
    private val verticalThumb: StateListDrawable,
    private val verticalTrack: Drawable,
    private val horizontalThumb: StateListDrawable,
    private val horizontalTrack: Drawable,
    private val scrollbarWidth: Int,
    private val handleHeight: Int,
    private val trackWidth: Int,
    private val horizontalEnabled: Boolean,
    private val minimumScrollRange: Int,
) : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    private var isDragging = false

    init {
        recyclerView.addItemDecoration(this)
        recyclerView.addOnItemTouchListener(this)
    }

    private fun scrollable(): Boolean =
        recyclerView.computeVerticalScrollRange() - recyclerView.height > minimumScrollRange

    private fun thumbTop(): Int {
        val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
        if (range <= 0) return 0
        return ((recyclerView.height - handleHeight) * recyclerView.computeVerticalScrollOffset().toFloat() / range).toInt()
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!scrollable()) return
        val right = parent.width
        verticalTrack.setBounds(right - trackWidth, 0, right, parent.height)
        verticalTrack.draw(canvas)
        val top = thumbTop()
        verticalThumb.state = if (isDragging) intArrayOf(android.R.attr.state_pressed) else intArrayOf()
        verticalThumb.setBounds(right - scrollbarWidth, top, right, top + handleHeight)
        verticalThumb.draw(canvas)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN && scrollable() && e.x >= rv.width - scrollbarWidth) {
            val top = thumbTop()
            isDragging = e.y >= top && e.y <= top + handleHeight
        }
        return isDragging
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                val range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
                val target = (e.y.coerceIn(0f, rv.height.toFloat()) / rv.height * range).toInt()
                rv.scrollBy(0, target - rv.computeVerticalScrollOffset())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isDragging = false
        }
        rv.invalidate()
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
