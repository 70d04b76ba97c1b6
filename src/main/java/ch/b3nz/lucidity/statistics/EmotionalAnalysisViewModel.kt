/*
 * Turns per-date emotion records from the repository into one chart series per emotion type, then
 * publishes them through a scores live-data holder that starts as an empty list.
 */
package ch.b3nz.lucidity.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.statistics.views.EmotionsLineChartView
import kotlinx.coroutines.launch
import unnamed.MutableScoresLiveData
import unnamed.RepoProvider

class EmotionalAnalysisViewModel(
) : ViewModel() {

    private val emotionSeries = MutableScoresLiveData<List<EmotionsLineChartView.LineData>>(listOf())
    val emotionSeriesLiveData: MutableScoresLiveData<List<EmotionsLineChartView.LineData>> = emotionSeries


    fun loadEmotionData() {
        viewModelScope.launch {
            val emotionsByDate = RepoProvider.instance.getEmotionsByDate()
            // Every EmotionType gets an entry, even one with no data, and dates that lack a type
            // are skipped rather than plotted as zero, so a type found on 2 of 5 dates yields 2
            // points.
            val map1 =
                EmotionType.entries.associateWith { type ->
                    emotionsByDate.mapNotNull { dataPoint ->
                        dataPoint.emotions[type]?.let {
                            EmotionsLineChartView.DataPoint(dataPoint.date, it.userEditedScore)
                        }
                    }
                }

            val values = map1.map { (key, value) ->
                EmotionsLineChartView.LineData(value, key)
            }

            emotionSeries.update(
                values
            )
        }
    }
}
