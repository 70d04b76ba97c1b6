// Stand-in for the Outlined Google Material typeface (com.mikepenz:google-material-typeface-outlined): the typeface object with the icons the app uses.
package com.mikepenz.iconics.typeface.library.googlematerial

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

object OutlinedGoogleMaterial : ITypeface {
    override val mappingPrefix = "gmo"

    enum class Icon : IIcon {
        gmo_add, gmo_chevron_left, gmo_chevron_right, gmo_clear;

        override val typeface: ITypeface
            get() = OutlinedGoogleMaterial
    }
}
