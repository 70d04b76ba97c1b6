package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The background a screen is revealed over; its listener follows the revealed screen's pages. */
class RevealBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface OnRevealListener {
        fun onPageChanged(position: Int)
    }
}
