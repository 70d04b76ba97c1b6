/*
 * Turns the stored dreams into per-night maps for the calendar and decides how each night is
 * drawn. Each emission of the dreams, subscribed to once by loadDreams, regroups them by night,
 * recomputes the emotion means off the main thread and refreshes the selected day. setOption picks
 * both the month view's day binder and the year view's YearStyle, whose lambdas read the maps and
 * selectedEmotion each time they draw.
 */
package ch.b3nz.lucidity.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.EmotionType
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CalendarDayBinder
import unnamed.ColorPalette2
import unnamed.DateUtils
import unnamed.DayViewBinder
import unnamed.DreamDotsDayBinder
import unnamed.EmotionColors
import unnamed.EmotionPetalsDayBinder
import unnamed.FeatureFlags
import unnamed.TopEmotionsEmojiDayBinder

/**
 * The calendar's data: the dreams by night, the emotion scores by night, the selected day and
 * option, and what the month and year views show.
 */
class CalendarViewModel : ViewModel() {

    enum class CalendarViewType { NONE, MONTH, YEAR }

    enum class CalendarOption { DREAMS, EMOTION_HEATMAP, TOP_EMOTIONS_COLOR, EMOTION_PETALS, TOP_EMOTIONS_EMOJI }

    sealed class ContentState {
        data class DreamList(val dreams: List<Dream>) : ContentState()
        data object Empty : ContentState()
        data object NoAnalysis : ContentState()
    }

    data class ViewState(val viewType: CalendarViewType, val contentState: ContentState)

    val today: LocalDate = LocalDate.now()

    /** The month the lock counts back from. */
    val referenceDate: LocalDate get() = today

    /** Months before the limit are locked for users without an entitlement. */
    val isLockEnabled: Boolean get() = FeatureFlags.isEnabled()

    /**
     * Set only through setSelectedDate; onDateSelected does not store the date it is given.
     */
    private var selected: LocalDate? = null
    val selectedDate: LocalDate? get() = selected

    var selectedEmotion: EmotionType = EmotionType.JOY
        private set

    /**
     * Starts as DREAMS, but no day binder or year style exists until setOption is called.
     */
    private var option = CalendarOption.DREAMS

    /** Dreams keyed by their night (yyyyMMdd), in the order the storage gives them. */
    val dreamsByDay = MutableLiveData<Map<Int, List<Dream>>>()

    /** For each night with analysed dreams, the mean score (0-100) of each emotion. */
    val emotionScores = MutableLiveData<Map<Int, Map<EmotionType, Int>>>()

    private val dayBinderData = MutableLiveData<CalendarDayBinder>()
    private val yearStyleData = MutableLiveData<YearStyle>()
    private val viewStateData = MutableLiveData<ViewState>()

    private var dreamsLiveData: LiveData<List<Dream>>? = null
    private val dreamsObserver = FunctionObserver<List<Dream>>(::onDreamsChanged)

    fun loadDreams() {
        // Stops a second call from adding another forever observer on a new LiveData.
        if (dreamsLiveData != null) return
        dreamsLiveData = Repo.getDreamsFlow().asLiveData().also { it.observeForever(dreamsObserver) }
    }

    private fun onDreamsChanged(dreams: List<Dream>) {
        dreamsByDay.value = dreams.groupBy { it.date }
        viewModelScope.launch {
            // The query runs on IO, and withContext returns to the view model's main dispatcher,
            // so the LiveData is set on the main thread.
            emotionScores.value = withContext(Dispatchers.IO) {
                // Per night, each emotion's mean over the analysed dreams, with a dream lacking
                // that emotion counting as 0: scores of 80 and none give (80 + 0) / 2 = 40, and
                // 45.5 would become 45. Groups are never empty.
                Repo.getEmotionsByDate()
                    .filter { it.emotions.isNotEmpty() }
                    .groupBy { it.date }
                    .mapValues { (_, nights) ->
                        EmotionType.values().associateWith { type ->
                            nights.map { it.emotions[type]?.userEditedScore ?: 0 }.average().toInt()
                        }
                    }
            }
            // Rebuilds the selected day's content from the new maps; nothing happens until a date
            // has been set.
            selected?.let { onDateSelected(it) }
        }
    }

    override fun onCleared() {
        // Without this, the forever observer would keep calling onDreamsChanged after the view
        // model is cleared.
        dreamsLiveData?.removeObserver(dreamsObserver)
    }

    fun dreamsByDate(): LiveData<Map<Int, List<Dream>>> = dreamsByDay

    fun heatmapData(): LiveData<Map<Int, Map<EmotionType, Int>>> = emotionScores

    fun dayBinder(): LiveData<CalendarDayBinder> = dayBinderData

    fun yearStyle(): LiveData<YearStyle> = yearStyleData

    fun viewState(): LiveData<ViewState> = viewStateData

    fun referenceDate(): LocalDate = referenceDate

    fun showProWall(): Boolean = isLockEnabled

    fun selectedDate(): LocalDate? = selected

    fun setSelectedDate(date: LocalDate) {
        selected = date
    }

    fun currentEmotion(): EmotionType = selectedEmotion

    fun setEmotionFilter(emotion: EmotionType) {
        selectedEmotion = emotion
    }

    fun setViewType(viewType: CalendarViewType) {
        viewStateData.value = ViewState(viewType, viewStateData.value?.contentState ?: ContentState.Empty)
    }

    fun setOption(option: CalendarOption, context: Context) {
        this.option = option
        val plainColor = ContextCompat.getColor(context, R.color.calendar_dot_plain_color)
        val emotionColors = EmotionColors.INSTANCE.createEmotions(context).associate { it.type to it.color }
        if (option == CalendarOption.DREAMS) {
            // Year view in DREAMS: the colour of the last dream stored for the night, in storage
            // order.
            yearStyleData.value = YearStyle { date ->
                dreamsByDay.value?.get(date)?.lastOrNull()?.let {
                    if (it.colorIndex == 0) plainColor else ColorPalette2.INSTANCE.toColor(it.colorIndex)
                }
            }
            dayBinderData.value = DreamDotsDayBinder(this)
        } else {
            // The lambda reads selectedEmotion each time it runs, so setEmotionFilter changes the
            // colours at the next redraw without a new YearStyle.
            yearStyleData.value = YearStyle { date ->
                val scores = emotionScores.value?.get(date)
                if (option == CalendarOption.EMOTION_HEATMAP) {
                    scores?.get(selectedEmotion)?.takeIf { it > 0 }?.let {
                        // The score as a fraction goes to blendColors with the emotion's colour
                        // and 0; for example, a score of 40 gives 0.4. Nights scoring 0 get no
                        // dot.
                        DayViewBinder.companion.blendColors(emotionColors.getValue(selectedEmotion), 0, it / 100f)
                    }
                } else {
                    // Other emotion options: the colour of the night's highest mean emotion, and
                    // none when even the top score is 0.
                    scores?.maxByOrNull { it.value }?.takeIf { it.value > 0 }?.let { emotionColors[it.key] }
                }
            }
            // Only emotion options reach here, so the else case is TOP_EMOTIONS_COLOR. Its month
            // view uses the dream dots, while its year view uses the top emotion colour.
            dayBinderData.value = when (option) {
                CalendarOption.EMOTION_HEATMAP -> DayViewBinder(this)
                CalendarOption.TOP_EMOTIONS_EMOJI -> TopEmotionsEmojiDayBinder(this)
                CalendarOption.EMOTION_PETALS -> EmotionPetalsDayBinder(this)
                else -> DreamDotsDayBinder(this)
            }
        }
    }

    /** Shows the day's dreams; the emotion options need at least one analysed dream. */
    fun onDateSelected(date: LocalDate) {
        val dreams = dreamsByDay.value?.get(DateUtils.intDateOf(DateUtils.fromLocalDate(date))).orEmpty()
        val contentState = when {
            // Checked first: with an emotion option and no analysis on any night, NoAnalysis wins
            // even for a day that has dreams.
            option != CalendarOption.DREAMS && emotionScores.value.isNullOrEmpty() -> ContentState.NoAnalysis
            dreams.isEmpty() -> ContentState.Empty
            else -> ContentState.DreamList(dreams)
        }
        viewStateData.value = ViewState(viewStateData.value?.viewType ?: CalendarViewType.NONE, contentState)
    }

    suspend fun deleteDream(dreamId: String) {
        Repo.deleteModel(dreamId)
    }

    /** Draws one day of the year view: a dot in the colour the option gives that night, if any. */
    class YearStyle(private val colorOf: (Int) -> Int?) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        fun draw(canvas: Canvas, cx: Int, y: Int, diameter: Int, offset: Int, date: Int) {
            // Nights the option gives no colour draw nothing and leave the paint unchanged.
            paint.color = colorOf(date) ?: return
            canvas.drawCircle(cx.toFloat(), (y - offset).toFloat(), diameter / 2f, paint)
        }
    }
}
