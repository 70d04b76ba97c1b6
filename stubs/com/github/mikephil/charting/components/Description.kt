// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the chart description switch (the stand-in chart draws no description).
package com.github.mikephil.charting.components

class Description {
    var isEnabled = true
        @JvmName("setEnabled") set
}
