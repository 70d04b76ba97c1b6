// Stand-in for Iconics core (com.mikepenz:iconics-core): the IconicsDrawable extension properties for colour, size and padding.
package com.mikepenz.iconics.utils

import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize

var IconicsDrawable.colorInt: Int
    get() = color
    set(value) {
        color = value
    }

var IconicsDrawable.sizeDp: Int
    get() = (size.extract(context) / context.resources.displayMetrics.density).toInt()
    set(value) {
        size = IconicsSize.dp(value)
    }

var IconicsDrawable.paddingDp: Int
    get() = (padding.extract(context) / context.resources.displayMetrics.density).toInt()
    set(value) {
        padding = IconicsSize.dp(value)
    }

fun IconicsDrawable.actionBar(): IconicsDrawable = apply {
    size = IconicsSize.dp(24)
    padding = IconicsSize.dp(1)
}
