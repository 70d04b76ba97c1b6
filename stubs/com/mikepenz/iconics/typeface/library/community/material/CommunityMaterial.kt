// Stand-in for the Community Material typeface (com.mikepenz:community-material-typeface): registered by the app, none of its icons is used.
package com.mikepenz.iconics.typeface.library.community.material

import com.mikepenz.iconics.typeface.ITypeface

object CommunityMaterial : ITypeface {
    override val mappingPrefix = "cmd"
}
