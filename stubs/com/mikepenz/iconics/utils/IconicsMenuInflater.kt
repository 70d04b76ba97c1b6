// Stand-in for Iconics core (com.mikepenz:iconics-core): menu inflation; the stand-in icons carry no menu attributes, so the menu is inflated as it is.
package com.mikepenz.iconics.utils

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import androidx.annotation.MenuRes

@JvmOverloads
fun MenuInflater.inflateWithIconics(context: Context, @MenuRes menuId: Int, menu: Menu, checkSubMenu: Boolean = false) {
    inflate(menuId, menu)
}
