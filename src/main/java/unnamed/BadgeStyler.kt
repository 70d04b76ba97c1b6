package unnamed

import android.content.Context
import com.google.android.material.badge.BadgeDrawable

/**
 * Look of a "new feature" badge on the bottom bar: a dot without number, in the theme's badge
 * colour.
 */
class BadgeStyler {
    companion object {
        fun style(context: Context, badge: BadgeDrawable) {
            badge.clearNumber()
            badge.isVisible = true
        }
    }
}
