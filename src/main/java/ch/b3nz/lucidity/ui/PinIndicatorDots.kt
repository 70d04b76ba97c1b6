/*
 * A horizontal row of dots, one per PIN digit, filled from the left to show how many digits have
 * been entered. The number of dots, their size, their spacing and both background drawables come
 * from XML attributes, and init builds every dot as a plain View. setFilledCount restyles existing
 * children and never adds or removes any.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.utils.readDimension
import ch.b3nz.lucidity.utils.readInt
import ch.b3nz.lucidity.utils.readResourceId
import ch.b3nz.lucidity.utils.withStyledAttributes
import kotlin.math.min
import kotlin.properties.Delegates
import androidx.core.view.ViewCompat

class PinIndicatorDots @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * A notNull delegate throws IllegalStateException if it is read before being assigned. Because
     * init reads these fields, the view has to be created with attributes that set them.
     */
    private var dotSize by Delegates.notNull<Int>()
    private var dotSpacing by Delegates.notNull<Int>()
    private var pinLength by Delegates.notNull<Int>()

    private var disabledDrawable by Delegates.notNull<Int>()
    private var enabledDrawable by Delegates.notNull<Int>()

    init {
        attrs?.withStyledAttributes(context, R.styleable.IndicatorDots) {
            readDimension(R.styleable.IndicatorDots_dotSize, 10f) { dotSize = it.toInt() }
            readDimension(R.styleable.IndicatorDots_dotSpacing, 10f) { dotSpacing = it.toInt() }
            readInt(R.styleable.IndicatorDots_pinLength) { pinLength = it }
            readResourceId(R.styleable.IndicatorDots_dotDrawableDisabled) {
                disabledDrawable = it
            }
            readResourceId(R.styleable.IndicatorDots_dotDrawableEnabled) {
                enabledDrawable = it
            }
        }

        // The layout direction is set to a fixed value here instead of being inherited from the
        // parent.
        ViewCompat.setLayoutDirection(this, 0)
        // Add required amount of dots
        for (i in 0 until pinLength) {
            val v = View(context)
            applyDisabledBackground(v)
            // Each dot is a dotSize square with dotSpacing on both sides. With a spacing of 10 px,
            // neighbouring dots are 20 px apart and the outer dots sit 10 px from the edges.
            val layoutParams = LayoutParams(dotSize, dotSize)
            layoutParams.setMargins(dotSpacing, 0, dotSpacing, 0)
            v.layoutParams = layoutParams
            addView(v)
        }
        orientation = HORIZONTAL
    }

    fun applyDisabledBackground(view: View) {
        view.setBackgroundResource(disabledDrawable)
    }

    fun applyEnabledBackground(view: View) {
        view.setBackgroundResource(enabledDrawable)
    }

    fun setFilledCount(filled: Int) {
        // Reset views
        for (v in children) {
            applyDisabledBackground(v)
        }
        // Clamping keeps getChildAt within the built dots. With a pinLength of 4, a count of 6
        // fills 4 dots, and a negative count fills none.
        val filledCount = min(filled, pinLength)
        for (i in 0 until filledCount) {
            applyEnabledBackground(getChildAt(i))
        }
    }
}
