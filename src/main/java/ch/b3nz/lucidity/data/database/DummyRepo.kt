/*
 * Launches one coroutine that writes ten sample dreams, two per night for today and the four
 * nights before, with lucidity cycling 0, 1, 2. It stops if the scope is cancelled.
 */
package ch.b3nz.lucidity.data.database

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import ch.b3nz.lucidity.data.models.Dream
import kotlinx.coroutines.launch
import unnamed.DateUtils

/** Debug helper (journal menu, debug builds only): fills the journal with sample dreams. */
object DummyRepo {
    fun addDummyDreams(context: Context, scope: LifecycleCoroutineScope) {
        scope.launch {
            for (i in 0 until 10) {
                Repo.createModel(
                    Dream(title = "Dream ${i + 1}", description = "A sample dream for night ${i / 2}.",
                        date = DateUtils.intDateOf(DateUtils.getTodayDateTime().minusDays(i / 2)), lucidity = i % 3, colorIndex = i % 12)
                )
            }
        }
    }
}
