/*
 * Draws one circle for each of the last seven nights. loadStreak computes the dates on the
 * caller's scope, looks up dreams and night metadata on the IO dispatcher, and rebuilds the row
 * with the results, giving each done night a green circle.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.cockpit.NightMetadataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DateUtils
import unnamed.RepoProvider

/**
 * The last seven nights, the current one last: a night is done (activated) when a dream was saved
 * for it or its dreams were read in the cockpit.
 */
class CockpitWeekStreak @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun bind(scope: CoroutineScope) = loadStreak(scope)

    fun loadStreak(scope: CoroutineScope) {
        scope.launch {
            val today = NightMetadataHelper.effectiveDateTime()
            // (6 downTo 0) lists the oldest night first: for a current date of the 10th, it gives
            // the 4th through the 10th.
            val nights = (6 downTo 0).map { today.minusDays(it) }
            val done = withContext(Dispatchers.IO) {
                val repo = RepoProvider.getRepo()
                val dates = nights.map { DateUtils.intDateOf(it) }
                val withDreams = repo.retrieveDreamsForDates(dates).map { it.date }.toSet()
                // A night without a dream still counts if its metadata says its dreams were read
                // or it was read empty. Missing metadata yields null and so counts as false.
                dates.map { date ->
                    date in withDreams || repo.retrieveNightMetadata(date)
                        ?.let { it.readEmpty || it.readDreamsSet.isNotEmpty() } == true
                }
            }
            // Each label is the first character of the weekday name.
            showNights(nights.map { DateUtils.INSTANCE.formatWeekday(it).take(1) }, done)
        }
    }

    private fun showNights(labels: List<String>, done: List<Boolean>) {
        // Old circles are removed so that repeated loads do not add more.
        removeAllViews()
        // Zero width with weight 1 gives each circle an equal share of the row.
        labels.forEachIndexed { index, label ->
            addView(TextView(context).apply {
                text = label
                gravity = Gravity.CENTER
                isActivated = done[index]
                background = ContextCompat.getDrawable(
                    context,
                    if (done[index]) R.drawable.circle_transparent_green else R.drawable.circle_white_border
                )
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
