/*
 * Binds the day cells of the emoji calendar option: background, day number, and the icon of that
 * night's top-scoring emotion, taken from the view model's emotionScores, which are keyed by int
 * date.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.calendar.CalendarViewModel
import com.kizitonwose.calendar.core.CalendarDay

/**
 * Day binder of the top-emotion emoji option: the day number and the icon of the night's
 * highest-scoring emotion.
 */
class TopEmotionsEmojiDayBinder(private val viewModel: CalendarViewModel) : CalendarDayBinder {

    override val dayViewResource: Int = R.layout.calendar_day_emoji

    override fun bindDayView(dayView: View, data: CalendarDay) {
        setDayBackground(data, viewModel, dayView)
        // When applyMonthVisibility returns false, the cell keeps only its background: no text,
        // icon or animation.
        if (!applyMonthVisibility(data, dayView)) return

        dayView.findViewById<TextView>(R.id.calendarDayText).text = data.date.dayOfMonth.toString()
        val date = DateUtils.intDateOf(DateUtils.fromLocalDate(data.date))
        // Scores JOY 90 and FEAR 20 pick JOY; a night with no score above zero gives null and
        // hides the icon.
        val top = viewModel.emotionScores.value?.get(date)?.maxByOrNull { it.value }?.takeIf { it.value > 0 }
        val emoji = dayView.findViewById<ImageView>(R.id.calendarDayEmoji)
        emoji.isVisible = top != null
        top?.let { (type, _) ->
            emoji.setImageResource(EmotionColors.INSTANCE.createEmotions(dayView.context).first { it.type == type }.iconRes)
        }
        scheduleDayAnimation(dayView, viewModel, data)
    }
}
