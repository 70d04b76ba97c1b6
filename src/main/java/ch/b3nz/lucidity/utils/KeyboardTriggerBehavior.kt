package ch.b3nz.lucidity.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LiveData

/**
 * Whether the soft keyboard is open over [activity]: the keyboard is taken as open while it hides
 * more than a quarter of the window's content.
 */
class KeyboardTriggerBehavior(activity: Activity) : LiveData<KeyboardTriggerBehavior.Status>() {

    enum class Status { OPEN, CLOSED }

    private val contentView: View = activity.findViewById(android.R.id.content)

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        contentView.getWindowVisibleDisplayFrame(visible)
        val hidden = contentView.rootView.height - visible.bottom
        val status = if (hidden > contentView.rootView.height / 4) Status.OPEN else Status.CLOSED
        if (value != status) value = status
    }

    override fun onActive() {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onInactive() {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
