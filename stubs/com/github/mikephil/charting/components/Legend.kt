// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): where and how the chart's legend is drawn.
package com.github.mikephil.charting.components

import android.graphics.Color

class Legend {

    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    enum class LegendOrientation { HORIZONTAL, VERTICAL }

    var horizontalAlignment = LegendHorizontalAlignment.LEFT
    var verticalAlignment = LegendVerticalAlignment.BOTTOM
    var orientation = LegendOrientation.HORIZONTAL
    var textColor = Color.BLACK
    var isDrawInsideEnabled = false
        @JvmName("setDrawInside") set
}
