package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import ch.b3nz.lucidity.R
import com.google.android.material.button.MaterialButton

/**
 * The warning shown while notifications or exact alarms are off; its screen decides what a click
 * does and when it shows.
 */
class DisabledNotificationButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialButton(context, attrs) {

    init {
        text = context.getString(R.string.title_enable_notifications)
    }
}
