// Stand-in for Iconics' typeface API (com.mikepenz:iconics-typeface-api): the font set an icon belongs to; the served typeface artifacts implement it too.
package com.mikepenz.iconics.typeface

interface ITypeface {
    val mappingPrefix: String
}
