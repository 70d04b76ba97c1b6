package ch.b3nz.lucidity.learn

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import kotlin.properties.ReadOnlyProperty

/** What a list screen shows: its list, or the error with its try-again button. */
enum class ScreenStatus { CONTENT, ERROR }

/**
 * A screen of one layout around a list: back first scrolls a scrolled list to its top, and only
 * then leaves the screen.
 */
abstract class BackAwareFragment(private val layoutId: Int) : BaseFragment() {

    /** Keeps the list's content at most 600 dp wide, centred on wider screens. */
    val triplet = WidthTriplet(600f)

    abstract fun getAdapter(): RecyclerView.Adapter<*>

    abstract fun getRecyclerViewId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (shouldHideTop()) {
                    view.findViewById<RecyclerView>(getRecyclerViewId()).smoothScrollToPosition(0)
                } else {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    /** True while the list is scrolled away from its top. */
    fun shouldHideTop(): Boolean = getAdapter().itemCount > 0 &&
        view?.findViewById<RecyclerView>(getRecyclerViewId())?.canScrollVertically(-1) == true

    fun setScreenStatus(status: ScreenStatus) {
        view?.findViewById<View>(getRecyclerViewId())?.isVisible = status == ScreenStatus.CONTENT
        view?.findViewById<View>(R.id.button)?.isVisible = status == ScreenStatus.ERROR
    }

    fun setSupportActionBar(toolbar: Toolbar) = (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)

    /** The view's binding, made by [bind] from the current view at each use. */
    fun <T> viewBinding(bind: (View) -> T) = ReadOnlyProperty<Fragment, T> { fragment, _ -> bind(fragment.requireView()) }
}

/** Start margin, content width and end margin of a list whose content is at most [maxWidthDp] wide. */
class WidthTriplet(private val maxWidthDp: Float) {

    /** Side margins centring the items of a wider list; null where the list is not wider. */
    fun forRecyclerViewCentered(context: Context): RecyclerView.ItemDecoration? {
        val metrics = context.resources.displayMetrics
        val margin = ((metrics.widthPixels - maxWidthDp * metrics.density) / 2).toInt()
        if (margin <= 0) return null
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
                outRect.set(margin, 0, margin, 0)
        }
    }
}
