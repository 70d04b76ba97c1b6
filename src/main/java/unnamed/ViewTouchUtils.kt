package unnamed

import android.view.View

object ViewTouchUtils {
    /** Whether the point (x, y) of the parent lies inside [v], moved by its translation. */
    fun hitTest(v: View, x: Int, y: Int): Boolean {
        val tx = (v.translationX + 0.5f).toInt()
        val ty = (v.translationY + 0.5f).toInt()
        return x >= v.left + tx && x <= v.right + tx && y >= v.top + ty && y <= v.bottom + ty
    }
}
