import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Page transformer base: a page is visible while its position is within one page of the centre.
 * Of the two pages of a swipe, the one right of the centre (0 < position < 1) is the transitioning
 * one, whichever way the swipe goes; its left neighbour is the other page.
 */
abstract class BasePageTransformer : ViewPager2.PageTransformer {

    abstract override fun transformPage(page: View, position: Float)

    fun isPageVisible(position: Float): Boolean = position > -1f && position < 1f

    fun isPageTransitioning(position: Float): Boolean = position > 0f && position < 1f
}
