package unnamed

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.calendar.CalendarViewModel
import ch.b3nz.lucidity.ui.EmotionWheelView
import com.kizitonwose.calendar.core.CalendarDay

/** Day binder of the petals option: the day number and a small wheel of the night's eight scores. */
class EmotionPetalsDayBinder(private val viewModel: CalendarViewModel) : CalendarDayBinder {

    override val dayViewResource: Int = R.layout.calendar_day_petals

    override fun bindDayView(dayView: View, data: CalendarDay) {
        setDayBackground(data, viewModel, dayView)
        if (!applyMonthVisibility(data, dayView)) return

        dayView.findViewById<TextView>(R.id.calendarDayText).text = data.date.dayOfMonth.toString()
        val date = DateUtils.intDateOf(DateUtils.fromLocalDate(data.date))
        val scores = viewModel.emotionScores.value?.get(date)
        val wheel = dayView.findViewById<EmotionWheelView>(R.id.calendarDayPetals)
        wheel.isVisible = scores != null
        if (scores != null) {
            wheel.setIsClickable(false)
            wheel.setOptions(drawEmotionName = false, drawEmotionIcon = false, drawBackground = false, drawSpine = false)
            // The wheel's scale is 0 to 1; the night's scores are 0 to 100.
            wheel.setEmotionScores(scores.mapValues { it.value / 100f })
        }
        scheduleDayAnimation(dayView, viewModel, data)
    }
}
