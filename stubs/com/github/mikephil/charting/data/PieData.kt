// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the data of a pie chart, one data set.
package com.github.mikephil.charting.data

class PieData(val dataSet: PieDataSet) {

    val yValueSum: Float
        get() = dataSet.entries.sumOf { it.value.toDouble() }.toFloat()
}
