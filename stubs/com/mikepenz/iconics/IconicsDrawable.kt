// Stand-in for Iconics core (com.mikepenz:iconics-core): an icon drawable that draws a plain placeholder shape (a filled circle) in the icon's colour, size and padding instead of the font glyph.
package com.mikepenz.iconics

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.typeface.IIcon

open class IconicsDrawable @JvmOverloads constructor(
    val context: Context,
    icon: IIcon? = null
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }

    var icon: IIcon? = icon
        set(value) {
            field = value
            invalidateSelf()
        }

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidateSelf()
        }

    var size: IconicsSize = IconicsSize.dp(24)
        set(value) {
            field = value
            invalidateSelf()
        }

    var padding: IconicsSize = IconicsSize.px(0)
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        if (icon == null) return
        val inner = bounds.width().coerceAtMost(bounds.height()) - 2 * padding.extract(context)
        if (inner <= 0) return
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), inner / 2f, paint)
    }

    override fun getIntrinsicWidth() = size.extract(context)

    override fun getIntrinsicHeight() = size.extract(context)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
