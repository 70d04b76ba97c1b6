package ch.b3nz.lucidity.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * Row of round colour swatches that wraps onto new lines. A tap selects a swatch and reports its
 * colour; unless a selection is required, a tap on the selected swatch clears it and reports null.
 * Swatches flagged as special get a border, so light colours stay visible.
 */
class ColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FlexboxLayout(context, attrs, defStyle) {

    private var selectedColor: Int? = null

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setup(
        colors: IntArray,
        specialColors: BooleanArray,
        selectedColor: Int,
        selectionRequired: Boolean,
        onColorSelected: (Int?) -> Unit
    ) {
        this.selectedColor = selectedColor.takeIf { it in colors }
        removeAllViews()
        val size = (36 * resources.displayMetrics.density).toInt()
        val margin = (6 * resources.displayMetrics.density).toInt()
        colors.forEachIndexed { index, color ->
            val swatch = View(context)
            swatch.layoutParams = LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) }
            swatch.contentDescription = String.format("#%06X", color and 0xFFFFFF)
            swatch.tag = color
            swatch.background = swatchDrawable(color, specialColors.getOrElse(index) { false })
            swatch.setOnClickListener {
                this.selectedColor = if (this.selectedColor == color && !selectionRequired) null else color
                refreshSelection()
                onColorSelected(this.selectedColor)
            }
            addView(swatch)
        }
        refreshSelection()
    }

    private fun swatchDrawable(color: Int, special: Boolean) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        if (special) setStroke((resources.displayMetrics.density).toInt().coerceAtLeast(1), Color.GRAY)
    }

    private fun refreshSelection() {
        for (i in 0 until childCount) {
            val swatch = getChildAt(i)
            swatch.isSelected = swatch.tag == selectedColor
            // The selected swatch is drawn smaller, ringed by the space around it.
            val scale = if (swatch.isSelected) 0.75f else 1f
            swatch.scaleX = scale
            swatch.scaleY = scale
        }
    }
}
