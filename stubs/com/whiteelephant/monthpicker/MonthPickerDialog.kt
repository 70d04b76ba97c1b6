// Stand-in for monthandyearpicker (com.whiteelephant.monthpicker): a dialog to pick a year and a zero-based month (or only a year) within a year range.
package com.whiteelephant.monthpicker

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.text.DateFormatSymbols
import java.util.Calendar

class MonthPickerDialog private constructor(private val dialog: AlertDialog) {

    fun interface OnDateSetListener {
        fun onDateSet(selectedMonth: Int, selectedYear: Int)
    }

    fun show() = dialog.show()

    class Builder(
        private val context: Context,
        private val listener: OnDateSetListener,
        private var selectedYear: Int,
        private var selectedMonth: Int,
    ) {
        private var minYear = 1900
        private var maxYear = Calendar.getInstance().get(Calendar.YEAR)
        private var monthsPerRow = 4
        private var yearOnly = false

        fun showYearOnly() = apply { yearOnly = true }

        fun setMonthCount(count: Int) = apply { monthsPerRow = count }

        fun setMinYear(year: Int) = apply { minYear = year }

        fun setMaxYear(year: Int) = apply { maxYear = year }

        fun setActivatedYear(year: Int) = apply { selectedYear = year }

        fun build(): MonthPickerDialog {
            selectedYear = selectedYear.coerceIn(minYear, maxOf(minYear, maxYear))
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
            }
            val yearRow = LinearLayout(context).apply { gravity = Gravity.CENTER }
            val yearText = TextView(context).apply {
                textSize = 20f
                setPadding(padding, 0, padding, 0)
            }
            val months = GridLayout(context).apply { columnCount = monthsPerRow.coerceAtLeast(1) }
            val monthNames = DateFormatSymbols.getInstance().shortMonths.take(12)
            val monthViews = monthNames.mapIndexed { index, name ->
                TextView(context).apply {
                    text = name
                    gravity = Gravity.CENTER
                    setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
                    setOnClickListener {
                        selectedMonth = index
                        refresh(yearText, months)
                    }
                }
            }
            monthViews.forEach { months.addView(it) }
            val previous = TextView(context).apply {
                text = "<"
                textSize = 20f
                setOnClickListener {
                    if (selectedYear > minYear) selectedYear--
                    refresh(yearText, months)
                }
            }
            val next = TextView(context).apply {
                text = ">"
                textSize = 20f
                setOnClickListener {
                    if (selectedYear < maxYear) selectedYear++
                    refresh(yearText, months)
                }
            }
            yearRow.addView(previous)
            yearRow.addView(yearText)
            yearRow.addView(next)
            root.addView(yearRow)
            if (!yearOnly) root.addView(months)
            refresh(yearText, months)
            val dialog = AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok) { _, _ -> listener.onDateSet(selectedMonth, selectedYear) }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            return MonthPickerDialog(dialog)
        }

        private fun refresh(yearText: TextView, months: GridLayout) {
            yearText.text = selectedYear.toString()
            for (i in 0 until months.childCount) {
                (months.getChildAt(i) as TextView).setTypeface(null, if (i == selectedMonth) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }
}
