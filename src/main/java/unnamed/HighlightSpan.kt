/*
 * Draws the span's text over a rounded rectangle in the highlight colour, as wide as getSize
 * reports.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

/**
 * Highlights a search match: the text on a rounded background of the given colour.
 */
class HighlightSpan(private val color: Int, private val cornerRadius: Float) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Filling fm with the paint's own metrics keeps the line height unchanged; 41.6 px of text
        // rounds to a width of 42.
        fm?.let { paint.getFontMetricsInt(it) }
        return paint.measureText(text, start, end).roundToInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The paint is shared with the text, so its colour is kept and restored before drawText,
        // or the text would come out in the highlight colour.
        val textColor = paint.color
        paint.color = color
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + paint.measureText(text, start, end), bottom.toFloat()),
            cornerRadius, cornerRadius, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }
}
