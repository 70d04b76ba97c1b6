/*
 * Fills the month view's header row once, with one equal-width label per entry of daysOfWeek,
 * named in the device language.
 */
package ch.b3nz.lucidity.calendar

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.view.MonthHeaderFooterBinder
import com.kizitonwose.calendar.view.ViewContainer
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * Month header of the month view: the short names of the week's days, in the calendar's order.
 */
class DaysOfWeekHeaderBinder(private val daysOfWeek: List<DayOfWeek>) :
    MonthHeaderFooterBinder<ViewContainer> {

    override fun create(view: View) = object : ViewContainer(view) {}

    override fun bind(container: ViewContainer, data: CalendarMonth) {
        val row = container.view as LinearLayout
        // Header views are reused between months; without this check every bind would append
        // another set of labels.
        if (row.childCount > 0) return
        daysOfWeek.forEach { day ->
            row.addView(TextView(row.context).apply {
                text = day.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                gravity = Gravity.CENTER
                // Width 0 with weight 1 splits the row evenly, so each label sits above its day
                // column.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            })
        }
    }
}
