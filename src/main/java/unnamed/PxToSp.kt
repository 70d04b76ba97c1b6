package unnamed

import android.content.Context

/**
 * Pixels to scale-independent pixels (sp), for text sizes given in pixels.
 */
fun pxToSp(context: Context, px: Int): Float = px / context.resources.displayMetrics.scaledDensity
