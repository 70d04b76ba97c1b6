/*
 * Shows a collapsible card that holds a color picker, and publishes the color the user picks
 * through selectedColorLiveData. setup builds the palette from MiscUtils, adding
 * MiscUtils.eEColors when the aboutEeEnabled preference is set. It flags the palette entries that
 * match ColorPalette's special light colors and hands both to the picker. Each pick flows through
 * postSelectedColor into selectedColorSource.
 */
package ch.b3nz.lucidity.search

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LiveData
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.ColorPickerView
import ch.b3nz.lucidity.utils.MiscUtils
import unnamed.ColorPalette
import unnamed.MutableScoresLiveData

class ColorFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ExpandableCardView(context, attrs, defStyle) {

    private val colorPicker: ColorPickerView
    private val selectedColorSource = MutableScoresLiveData<Int>()
    val selectedColorLiveData: LiveData<Int> = selectedColorSource

    init {
        val content = LayoutInflater.from(context)
            .inflate(R.layout.view_color_filter, this, false)
        setContent(content)
        setTitle(context.getString(R.string.search_dreams_color))

        colorPicker = content.findViewById(R.id.search_select_color)
        // colorPicker has to be assigned before this call, because setup uses it.
        setup()

    }

    fun setSelectedColor(color: Int?) {
        // Each call rebuilds the whole picker and reads the preference again. A null color becomes
        // 0, the same selection that setup gets by default.
        setup(color?.let { ColorPalette.toColor(it) } ?: 0)
    }

    fun setup(color: Int = 0) {
        val colors = if (AppPreferences.getInstance().aboutEeEnabled) {
            MiscUtils.concatArrays(MiscUtils.colors, MiscUtils.eEColors)
        } else {
            MiscUtils.colors
        }

        val lightColors = ColorPalette.getLightColors().filterKeys { it in ColorPalette.getSpecialIds() }

        // Marks which picker colors need a border
        val lightColorValues = lightColors.values.map { Color.parseColor(it) }.toIntArray()
        // There is one flag per palette entry, in the same order. For colors [A, B, C] where only
        // B is a light value, this gives [false, true, false].
        val specialDreamColors = colors.map { it in lightColorValues }.toBooleanArray()

        colorPicker.setup(colors, specialDreamColors, color, false) { selectedColor ->
            postSelectedColor(selectedColor)
        }
    }

    private fun postSelectedColor(color: Int?) {
        selectedColorSource.setValue(color)
    }
}
