package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ch.b3nz.lucidity.R

/**
 * Create a dream color dot view.
 */
fun createDotView(ctx: Context): View = buildDotView(ctx)

/**
 * Build a dot view sized and tinted from its own mutable background.
 */
fun buildDotView(ctx: Context): View {
    val dotSize = ctx.resources.getDimensionPixelSize(R.dimen.calendar_dot_size)
    
    val dot = View(ctx).apply {
        layoutParams = LinearLayout.LayoutParams(dotSize, dotSize)
        // mutate() gives each dot its own drawable state, so setColor on one dot does not recolor
        // the others. A null drawable makes the cast throw.
        background = ContextCompat.getDrawable(ctx, R.drawable.view_calendar_dot)
            ?.mutate()
                as GradientDrawable
    }
    
    return dot
}
