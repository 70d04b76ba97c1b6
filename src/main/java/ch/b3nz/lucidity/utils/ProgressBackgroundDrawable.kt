/*
 * Each draw builds the rounded rectangle inside the bounds, measures its length and strokes only
 * the first progress percent of it. setProgress clamps the value and asks for a redraw.
 */
package ch.b3nz.lucidity.utils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A rounded outline drawn in [progressColor] along [progress] percent of its length, [strokeWidth]
 * thick, with corners of [cornerRadius].
 */
class ProgressBackgroundDrawable(
    progressColor: Int,
    private val strokeWidth: Float,
    private val cornerRadius: Float
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = progressColor
        style = Paint.Style.STROKE
        // The qualified name takes the constructor value, since inside apply a bare strokeWidth
        // would be the Paint's own property.
        strokeWidth = this@ProgressBackgroundDrawable.strokeWidth
    }
    private var progress = 0f

    fun setProgress(progress: Float) {
        // Worked: 150 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0f, 100f)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // A stroke is centred on its path, so insetting by half the width keeps it within the
        // bounds.
        val inset = strokeWidth / 2
        val rect = RectF(bounds).apply { inset(inset, inset) }
        val outline = Path().apply { addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW) }
        val measure = PathMeasure(outline, false)
        val part = Path()
        // Worked: bounds of 100×40 with stroke 4 and no corner radius give a 96×36 rectangle whose
        // outline is 264 long; progress 25 draws its first 66.
        measure.getSegment(0f, measure.length * progress / 100f, part, true)
        canvas.drawPath(part, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
