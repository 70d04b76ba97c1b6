// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): a view that draws its PieData as a donut with a coloured hole, slice gaps, values, entry labels and a legend.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class PieChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val description = Description()
    val legend = Legend()
    var data: PieData? = null
    /**
     * This view handles no touches, so this flag has no effect and taps highlight no slice; in
     * MPAndroidChart a drag rotates the pie when it is enabled and a tap highlights a slice.
     */
    var isRotationEnabled = true
        @JvmName("setRotationEnabled") set
    var isDrawEntryLabelsEnabled = true
        @JvmName("setDrawEntryLabels") set
    var holeColor = Color.WHITE

    private val holeRadius = 50f
    private var phase = 1f
    private val density = resources.displayMetrics.density
    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * density }
    private val oval = RectF()

    fun clear() {
        data = null
        invalidate()
    }

    fun animateY(durationMillis: Int) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMillis.toLong()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pieData = data ?: return
        val set = pieData.dataSet
        val legendWidth = if (!legend.isDrawInsideEnabled) legendWidth(pieData) else 0f
        val left = if (legend.horizontalAlignment == Legend.LegendHorizontalAlignment.LEFT) legendWidth else 0f
        val areaWidth = width - paddingLeft - paddingRight - legendWidth
        val areaHeight = (height - paddingTop - paddingBottom).toFloat()
        val radius = min(areaWidth, areaHeight) / 2f - set.selectionShift * density / 3f
        if (radius <= 0f) return
        val cx = paddingLeft + left + areaWidth / 2f
        val cy = paddingTop + areaHeight / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)

        val sum = pieData.yValueSum
        var angle = 270f
        gapPaint.color = holeColor
        gapPaint.strokeWidth = set.sliceSpace * density
        set.entries.forEachIndexed { index, entry ->
            val sweep = if (sum > 0f) entry.value / sum * 360f * phase else 0f
            slicePaint.color = set.getColor(index)
            canvas.drawArc(oval, angle, sweep, true, slicePaint)
            if (set.sliceSpace > 0f && set.entries.size > 1) canvas.drawArc(oval, angle, sweep, true, gapPaint)
            val middle = Math.toRadians((angle + sweep / 2f).toDouble())
            val textRadius = radius * (1f + holeRadius / 100f) / 2f
            val tx = cx + (textRadius * cos(middle)).toFloat()
            val ty = cy + (textRadius * sin(middle)).toFloat()
            textPaint.color = Color.WHITE
            textPaint.textAlign = Paint.Align.CENTER
            if (set.isDrawValuesEnabled) canvas.drawText(entry.value.toString(), tx, ty, textPaint)
            if (isDrawEntryLabelsEnabled && entry.label != null) canvas.drawText(entry.label, tx, ty + textPaint.textSize, textPaint)
            angle += sweep
        }
        slicePaint.color = holeColor
        // Only the hole is drawn; MPAndroidChart by default also draws a translucent circle around
        // the hole, at 55% of the radius.
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, slicePaint)
        drawLegend(canvas, pieData)
    }

    private fun legendWidth(pieData: PieData): Float {
        if (legend.orientation != Legend.LegendOrientation.VERTICAL) return 0f
        val labels = pieData.dataSet.entries.mapNotNull { it.label }
        return (labels.maxOfOrNull { textPaint.measureText(it) } ?: 0f) + textPaint.textSize * 2f
    }

    private fun drawLegend(canvas: Canvas, pieData: PieData) {
        val set = pieData.dataSet
        val box = textPaint.textSize
        val lineHeight = box * 1.5f
        val items = set.entries.mapIndexed { index, entry -> (entry.label ?: "") to set.getColor(index) }
        val vertical = legend.orientation == Legend.LegendOrientation.VERTICAL
        val blockWidth = if (vertical) legendWidth(pieData) else items.sumOf { (textPaint.measureText(it.first) + box * 2f).toDouble() }.toFloat()
        val blockHeight = if (vertical) items.size * lineHeight else lineHeight
        var x = when (legend.horizontalAlignment) {
            Legend.LegendHorizontalAlignment.LEFT -> paddingLeft.toFloat()
            Legend.LegendHorizontalAlignment.CENTER -> (width - blockWidth) / 2f
            Legend.LegendHorizontalAlignment.RIGHT -> width - paddingRight - blockWidth
        }
        var y = when (legend.verticalAlignment) {
            Legend.LegendVerticalAlignment.TOP -> paddingTop.toFloat()
            Legend.LegendVerticalAlignment.CENTER -> (height - blockHeight) / 2f
            Legend.LegendVerticalAlignment.BOTTOM -> height - paddingBottom - blockHeight
        }
        textPaint.color = legend.textColor
        textPaint.textAlign = Paint.Align.LEFT
        items.forEach { (label, color) ->
            slicePaint.color = color
            canvas.drawRect(x, y + box * 0.25f, x + box, y + box * 1.25f, slicePaint)
            canvas.drawText(label, x + box * 1.5f, y + box * 1.1f, textPaint)
            if (vertical) y += lineHeight else x += textPaint.measureText(label) + box * 2f
        }
    }
}
