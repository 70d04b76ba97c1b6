package unnamed

import android.app.Activity
import android.view.ViewGroup

/** A hint shown at the bottom of [root] in the app's custom snackbar. */
class HintSnackbar(private val activity: Activity, private val root: ViewGroup) {
    fun show(message: String, duration: Int) {
        CustomSnackbar.make(root, duration).setText2(message).show()
    }
}
