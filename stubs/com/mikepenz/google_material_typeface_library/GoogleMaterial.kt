// Stand-in for the old Google Material typeface (package com.mikepenz.google_material_typeface_library): the typeface object with the icons the app uses.
package com.mikepenz.google_material_typeface_library

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

object GoogleMaterial : ITypeface {
    override val mappingPrefix = "gmd"

    enum class Icon : IIcon {
        gmd_sync;

        override val typeface: ITypeface
            get() = GoogleMaterial
    }
}
