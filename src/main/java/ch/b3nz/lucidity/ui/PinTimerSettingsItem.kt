/*
 * Shows a settings row that inflates a timer layout as its custom view and lets callers set only
 * the text of its timer label.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import ch.b3nz.lucidity.R

class PinTimerSettingsItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SettingsItem(context, attrs, defStyleAttr) {
    private val timerView =
        context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            .let { service ->
                (service as LayoutInflater).inflate(R.layout.item_settings_timer, this, false)
            }.also { customView ->
                setCustomView(customView)
            }.let { customView ->
                customView.findViewById<TextView>(R.id.timer)
            }

    /**
     * Replaces the label text as given, so callers do their own formatting.
     */
    fun setTimerText(text: String) {
        timerView.text = text
    }
}
