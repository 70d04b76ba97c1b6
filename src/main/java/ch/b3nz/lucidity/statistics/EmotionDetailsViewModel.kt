/*
 * Loads two rankings for one emotion and publishes them through observable holders: dreams where
 * the emotion scored highest, and themes whose dreams scored highest for it. Each load runs in a
 * coroutine on the view model's scope, so it is cancelled when the view model is cleared. Each
 * load replaces the whole published list, and both lists stay empty until their first load
 * finishes.
 */
package ch.b3nz.lucidity.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.data.models.EmotionType
import kotlinx.coroutines.launch
import unnamed.DatabaseProvider
import unnamed.DreamEmotionScore
import unnamed.MutableScoresLiveData
import unnamed.ThemeScore

class EmotionDetailsViewModel : ViewModel() {

    private val _dreams = MutableScoresLiveData<List<DreamEmotionScore>>(emptyList())
    val dreams get() = _dreams

    private val _themes = MutableScoresLiveData<List<ThemeScore>>(emptyList())
    val themes get() = _themes

    fun loadDreamsWithHighestEmotion(emotionType: EmotionType) {
        viewModelScope.launch {
            val emotionsByDate = DatabaseProvider.repo.getEmotionsByDate()

            // Keeps only dreams whose user-edited score for this emotion exists and is non-zero,
            // then sorts them highest score first and keeps at most 50.
            _dreams.value = emotionsByDate.mapNotNull { dreamEmotions ->
                val emotion = dreamEmotions.emotions[emotionType]
                if (emotion != null && emotion.userEditedScore != 0) {
                    DreamEmotionScore(
                        dreamDocId = dreamEmotions.dreamDocId,
                        explanation = emotion.explanation,
                        score = emotion.userEditedScore,
                        date = dreamEmotions.date
                    )
                } else {
                    null
                }
            }
                .sortedWith(DreamScoreComparator())
                .take(50)
        }
    }

    fun loadThemesWithHighestScore(emotionType: EmotionType) {

        viewModelScope.launch {
            val themesAndEmotions = DatabaseProvider.repo.getThemesAndEmotions()

            // Every theme of a dream is paired with that dream's score for the emotion, and dreams
            // without the emotion contribute nothing. The pairs are grouped by theme key, their
            // scores summed and the dreams counted: for example, a theme found in dreams scored 3
            // and 5 gets score 8 and count 2.
            val themesTotalScores = themesAndEmotions.flatMap { themeAndEmotions ->
                val emotionsScoresTotal = themeAndEmotions.emotions.values.map {
                    it.userEditedScore
                }.sum().toFloat()
                themeAndEmotions.themes
                    .mapNotNull { theme ->
                        val emotionScore =
                            themeAndEmotions.emotions[emotionType]?.userEditedScore?.toFloat()
                        emotionScore?.let { theme.themeKey to (it to emotionsScoresTotal) }
                    }
            }.groupBy({ it.first }, { it.second }).toList().map { (first, second) ->
                ThemeScore(
                    themeKey = first,
                    // name is taken from the first dream that contains this theme
                    themeName = themesAndEmotions.first {
                        // This cannot fail, because the key came from one of these same dreams.
                        it.themes.any { it.themeKey == first }
                    }.themes.first { it.themeKey == first }.localizedName,
                    score = second.map { it.first }.sum(),
                    count = second.size
                )
            }

            // Highest total comes first; equal totals put the theme found in more dreams first.
            _themes.value = themesTotalScores.sortedWith(ThemeGroupComparator(ThemeScoreComparator()))
        }
    }

    companion object
}
