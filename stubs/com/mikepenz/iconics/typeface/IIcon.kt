// Stand-in for Iconics' typeface API (com.mikepenz:iconics-typeface-api): one icon of a typeface; the served typeface artifacts' Icon enums implement it too.
package com.mikepenz.iconics.typeface

interface IIcon {
    val name: String
    val typeface: ITypeface
}
