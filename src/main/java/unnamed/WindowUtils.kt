package unnamed

import android.app.Activity
import androidx.core.view.WindowCompat

/** Window set-up of the main screens: content drawn behind the transparent status bar. */
object WindowUtils {
    fun setupWindow(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
