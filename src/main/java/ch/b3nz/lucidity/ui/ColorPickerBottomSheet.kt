/*
 * A bottom sheet built in code: a title, a wrapping row of round swatches from ColorPalette2's
 * light colours, and a no-colour button. Taps report the colour, or null, to the listener. Each
 * swatch is compared with selectedColor only while the view is built, so setSelectedColor must be
 * called before the view is created.
 */
package ch.b3nz.lucidity.ui

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import ch.b3nz.lucidity.R
import unnamed.ColorPalette2
import unnamed.DensityUtils

/**
 * Picks a dream colour from the palette's light colours; "no colour" reports null. The selected
 * colour is ringed.
 */
class ColorPickerBottomSheet : BottomSheetDialogFragment() {

    private var listener: ((Int?) -> Unit)? = null
    private var selectedColor: Int? = null

    fun setOnColorSelectedListener(listener: (Int?) -> Unit) {
        this.listener = listener
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 16 dp and 40 dp converted to pixels: at density 2 that is 32 px of padding and 80 px
        // swatches.
        val padding = DensityUtils.dpToPx(context, 16f).toInt()
        val size = DensityUtils.dpToPx(context, 40f).toInt()
        val swatches = FlexboxLayout(context).apply { flexWrap = com.google.android.flexbox.FlexWrap.WRAP }
        ColorPalette2.lightColors.keys.map { (it as Number).toInt() }.forEachIndexed { index, id ->
            val color = ColorPalette2.INSTANCE.toColor(id)
            // The selection is matched by colour value, not by palette id.
            val selected = color == selectedColor
            // The margins are a fifth of the size on each side: 16 px around an 80 px swatch.
            swatches.addView(View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color)
                    // The ring is a tenth of the swatch: 8 px on an 80 px swatch.
                    if (selected) setStroke(size / 10, ColorPalette2.INSTANCE.toColor(0))
                }
                // Swatches are described by their position counted from 1, with a separate text
                // for the selected one.
                contentDescription = getString(
                    if (selected) R.string.color_swatch_description_selected else R.string.color_swatch_description, index + 1)
                // listener is read at tap time, so it may be set after the view is built.
                setOnClickListener { listener?.invoke(color) }
            }, FlexboxLayout.LayoutParams(size, size).apply { setMargins(size / 5, size / 5, size / 5, size / 5) })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.color_picker_default_title) })
            addView(swatches)
            addView(MaterialButton(context).apply {
                setText(R.string.color_picker_no_color)
                setOnClickListener { listener?.invoke(null) }
            })
        }
    }
}
