// Stand-in for ChipsLayoutManager (com.beloo.widget:ChipsLayoutManager): lays chips out in rows that wrap, using the served FlexboxLayoutManager.
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * Rows wrap through FlexboxLayoutManager here, whereas the real ChipsLayoutManager is its own
 * RecyclerView.LayoutManager.
 */
class ChipsLayoutManager private constructor(context: Context) : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {

    private var scrollingEnabled = true

    override fun canScrollVertically() = scrollingEnabled && super.canScrollVertically()

    class Builder internal constructor(private val context: Context) {
        private var scrollingEnabled = true

        fun setScrollingEnabled(enabled: Boolean) = apply { scrollingEnabled = enabled }

        fun build() = ChipsLayoutManager(context).also { it.scrollingEnabled = scrollingEnabled }
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
