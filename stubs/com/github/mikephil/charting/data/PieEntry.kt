// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): one slice of a pie, its value and label.
package com.github.mikephil.charting.data

class PieEntry(val value: Float, val label: String?)
