/*
 * Binds one calendar cell of the dots option: it sets the background first, stops when
 * applyMonthVisibility returns false, then writes the day number, turns the day into an int date
 * and lets addDots fill the dots container from the view model before the cell's animation is
 * scheduled.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.calendar.CalendarViewModel
import com.kizitonwose.calendar.core.CalendarDay

/**
 * Day binder of the dreams option: the day number and one dot in its dream's colour per dream.
 */
class DreamDotsDayBinder(private val viewModel: CalendarViewModel) : CalendarDayBinder {

    override val dayViewResource: Int = R.layout.calendar_day

    override fun bindDayView(dayView: View, data: CalendarDay) {
        setDayBackground(data, viewModel, dayView)
        if (!applyMonthVisibility(data, dayView)) return

        dayView.findViewById<TextView>(R.id.calendarDayText).text = data.date.dayOfMonth.toString()
        val date = DateUtils.intDateOf(DateUtils.fromLocalDate(data.date))
        addDots(dayView.context, viewModel, date, dayView.findViewById<LinearLayout>(R.id.mood_dots_container))
        scheduleDayAnimation(dayView, viewModel, data)
    }
}
