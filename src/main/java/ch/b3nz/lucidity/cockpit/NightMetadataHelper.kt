package ch.b3nz.lucidity.cockpit

import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.NightMetadata
import ch.b3nz.lucidity.preferences.AppPreferences
import hirondelle.date4j.DateTime
import unnamed.DateUtils
import unnamed.RepoProvider

/**
 * Dates used here come from effectiveDateTime(), so anything done between 00:00 and 03:59 counts
 * toward the night that began the evening before.
 */
object NightMetadataHelper {

    /**
     * Returns the effective date for dream management purposes.
     * Between 0:00 (midnight) and 3:59 AM, the date is shifted by one day.
     */
    fun effectiveDateTime(): DateTime {
        return if (isEarlyInMorning()) {
            DateUtils.todayDateTime().minusDays(1)
        } else {
            DateUtils.todayDateTime()
        }
    }

    fun isEarlyInMorning(): Boolean {
        val currentTime = DateUtils.nowDateTime()
        val hour = currentTime.hour

        // Hours 0 to 3 cover 00:00 through 03:59; at 04:00 this is false.
        return hour in 0..3
    }

    /**
     * Checks if current time is after evening reminder time.
     */
    fun isAfterEveningReminderTime(): Boolean {
        val eveningTime =
            AppPreferences.Companion.getInstance().eveningTime

        // Both times become minutes since midnight, e.g. 21:30 is 21 * 60 + 30 = 1290. The
        // reminder minute itself counts as "after".
        val eveningMinutes = DateUtils.hourOf(eveningTime) * 60 + DateUtils.minuteOf(eveningTime)

        val currentTime = DateUtils.nowDateTime()
        val currentMinutes = currentTime.hour * 60 + currentTime.minute

        // This does not wrap past midnight, so the hours after midnight depend on
        // isEarlyInMorning() in isRightTimeToRead().
        return currentMinutes >= eveningMinutes
    }

    /**
     * Checks if the current time is after the evening reminder time or early in the morning.
     */
    fun isRightTimeToRead(): Boolean {
        val isNowAfterEveningReminderTime = isAfterEveningReminderTime()
        val isLateInMorning = isEarlyInMorning()

        return isNowAfterEveningReminderTime || isLateInMorning
    }

    /**
     * Marks a specific dream as read in the nightMetadata collection.
     */
    suspend fun markDreamAsRead(dream: Dream) {
        // Outside the window the call returns without writing anything.
        if (!isRightTimeToRead()) return // Guard: only mark as read during evening/morning times

        val dreamId = dream.documentId

        // Only mark if it belongs to "Today"
        val today = DateUtils.intDateOf(effectiveDateTime())
        // Dreams whose creation date differs from the effective date are left unmarked.
        if (dream.date != today) return

        val realm =
            RepoProvider.getRepo()

        // With no stored record for this date, a new one is created, so the first write also
        // creates the record.
        val metadata = realm.retrieveNightMetadata(today)
            ?: NightMetadata(date = today)

        val updated = metadata.copy(
            readDreamsSet = metadata.readDreamsSet + dreamId
        )

        RepoProvider.getRepo().createOrUpdateModel(updated)
    }

    /**
     * Marks the current night as read (empty) in the nightMetadata collection.
     * Returns true if the night was marked, false if it is not the right time.
     */
    suspend fun markNightAsRead(): Boolean {
        if (!isRightTimeToRead()) return false

        val today = DateUtils.intDateOf(effectiveDateTime())
        val realm =
            RepoProvider.getRepo()

        val metadata = realm.retrieveNightMetadata(today)
            ?: NightMetadata(date = today)

        // The existing readDreams are kept; only the flag changes.
        val updated = metadata.copy(readEmpty = true)
        RepoProvider.getRepo().createOrUpdateModel(updated)

        return true
    }

}
