// Stand-in for the Rounded Google Material typeface (com.mikepenz:google-material-typeface-rounded): the typeface object with the icons the app uses.
package com.mikepenz.iconics.typeface.library.googlematerial

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

object RoundedGoogleMaterial : ITypeface {
    override val mappingPrefix = "gmr"

    enum class Icon : IIcon {
        gmr_close;

        override val typeface: ITypeface
            get() = RoundedGoogleMaterial
    }
}
