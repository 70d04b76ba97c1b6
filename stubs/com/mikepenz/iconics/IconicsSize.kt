// Stand-in for Iconics core (com.mikepenz:iconics-core): a size given in dp or px, turned into pixels for a context.
package com.mikepenz.iconics

import android.content.Context

class IconicsSize private constructor(private val value: Float, private val inDp: Boolean) {

    fun extract(context: Context): Int =
        if (inDp) (value * context.resources.displayMetrics.density + 0.5f).toInt() else value.toInt()

    companion object {
        @JvmStatic
        fun dp(dp: Number) = IconicsSize(dp.toFloat(), true)

        @JvmStatic
        fun px(px: Number) = IconicsSize(px.toFloat(), false)
    }
}
