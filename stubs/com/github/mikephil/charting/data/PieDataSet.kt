// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the slices of a pie with their colours and drawing options.
package com.github.mikephil.charting.data

import android.graphics.Color

class PieDataSet(entries: List<PieEntry>, val label: String?) {

    val entries: List<PieEntry> = ArrayList(entries)
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var sliceSpace = 0f
    var selectionShift = 18f
    var isDrawValuesEnabled = true
        @JvmName("setDrawValues") set

    fun getColor(index: Int): Int = colors[index % colors.size]
}
