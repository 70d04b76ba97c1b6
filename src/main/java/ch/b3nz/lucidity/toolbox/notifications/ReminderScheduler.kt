package ch.b3nz.lucidity.toolbox.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.evening.EveningReminderReceiver
import ch.b3nz.lucidity.toolbox.notifications.journaling.JournalingReminderReceiver
import ch.b3nz.lucidity.toolbox.notifications.realitycheck.RealityChecksReceiver
import hirondelle.date4j.DateTime
import java.util.Calendar
import java.util.Random
import kotlin.math.PI
import kotlin.math.cos
import unnamed.Analytics
import unnamed.DateUtils
import androidx.core.app.NotificationManagerCompat
import unnamed.NotificationRefresher

/**
 * Holds no state; every member lives in the companion object and is called through the class name.
 */
abstract class ReminderScheduler {

    companion object {

        // PendingIntent flags: update the current intent and keep it immutable.
        private val pendingIntentFlags: Int =
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        // Returns true if exact alarm scheduling seems usable at the moment (notifications enabled
        // and, on Android 12+, exact alarms permission granted).
        fun canScheduleAlarms(context: Context): Boolean {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val enabled = areNotificationsEnabled(context)
            // canScheduleExactAlarms exists only from Android 12 (API 31). Earlier versions grant
            // exact alarms without asking.
            val exactOk = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) am.canScheduleExactAlarms() else true
            return enabled && exactOk
        }

        // Centralized helper for notifications toggle.
        fun areNotificationsEnabled(context: Context): Boolean {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        // Corrects the interval depending on where the next reality check falls relative to the configured start and end times.
        fun adjustForQuietHours(nextRealityCheckInterval: Int): Int {
            val start = AppPreferences.getInstance().rcTimeStart
            val end = AppPreferences.getInstance().rcTimeEnd
            val now = DateUtils.minutesOfDay(DateUtils.nowDateTime())
            val next = DateUtils.add(now, nextRealityCheckInterval)

            // Detect if the next occurrence falls on the following day (past midnight).
            val next_ripple = next >= 1440
            // A next value of 1440 or more crosses midnight. For example, 1500 becomes 60 (01:00),
            // and nextTime is moved one day later, so it still sorts after the start and end
            // times.
            val next_wrapped = next % 1440
            // All three times use the same fixed date, so only the time of day is compared, plus
            // the extra day added for a wrapped next.
            val startTime = DateTime(2000, 1, 1, DateUtils.hourOf(start), DateUtils.minuteOf(start), 0, 0)
            val endTime = DateTime(2000, 1, 1, DateUtils.hourOf(end), DateUtils.minuteOf(end), 0, 0)
            var nextTime = DateTime(2000, 1, 1, DateUtils.hourOf(next_wrapped), DateUtils.minuteOf(next_wrapped), 0, 0)

            if (next_ripple) {
                nextTime = nextTime.plusDays(1)
            }

            if (startTime.lt(endTime)) {
                // Do nothing (Reality check can appear)
                if (nextTime.gt(startTime) && nextTime.lt(endTime)) {
                    return nextRealityCheckInterval
                }
                // Postpone to the start time of the following day.
                else if (!nextTime.lt(startTime)) {
                    // 1440 - now + start is the number of minutes from now until the start time
                    // tomorrow. For example, now 1320 (22:00) and start 480 (08:00) give 600.
                    return if (nextTime.gt(endTime)) nextRealityCheckInterval + (1440 - now + start)
                    else if (nextTime == startTime) nextRealityCheckInterval else 0
                }
            } else if (nextTime.gt(startTime) || nextTime.lt(endTime)) {
                // Do nothing (Reality check can appear)
                return nextRealityCheckInterval
            }

            // Postpone to the start time of the current day.
            return nextRealityCheckInterval + (start - now)
        }

        // Flags used for every reminder PendingIntent.
        fun pendingIntentFlags(): Int = ReminderScheduler.pendingIntentFlags

        /**
         * Return a delay in minutes following the regularity chosen.
         * Each regularity follows the cosine-like function.
         */
        fun randomRealityCheckInterval(): Int {
            val regularity = AppPreferences.getInstance().rcFrequency
            val baseTime = when (regularity) {
                0 -> 60
                1 -> 120
                2 -> 240
                3 -> 360
                else -> 120
            }

            // Apply deviation to the base interval (+/- 1/3 of the base).
            val average = baseTime
            val deviation = baseTime / 3
            // cos of a uniform angle in [0, π) lies in [-1, 1] and clusters near the ends. Base
            // 120 gives deviation 40, so the result is 80..160 and mostly near 80 or 160. toInt
            // truncates toward zero.
            return average + (deviation * cos(Random().nextDouble() * PI)).toInt()
        }

        // Public entry point to (re)schedule all reminders and refresh notifications.
        fun rescheduleAll(context: Context) {
            scheduleRealityChecks(context)
            scheduleMorningReminder(context)
            scheduleEveningReminder(context)
            NotificationRefresher.refresh(context)
        }


        /**
         * Set or modify the journaling reminder.
         */
        fun scheduleMorningReminder(context: Context) {
            // When notifications are disabled, any alarm already registered is left in place and is
            // not cancelled.
            if (!areNotificationsEnabled(context)) return
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, JournalingReminderReceiver::class.java)
            // Each reminder uses its own request code (4812, 1555, 1102). Rescheduling with the
            // same code and intent replaces the earlier alarm instead of adding another one.
            val pendingIntent = PendingIntent.getBroadcast(context, 4812, intent, pendingIntentFlags)
            val appsettings = AppPreferences.getInstance()

            // Respect feature-disabled and per-reminder toggles.
            if (appsettings.isFeatureDisabled || !appsettings.morningEnabled) {
                // Both the PendingIntent and the alarm are cancelled, so nothing stays registered
                // and the next getBroadcast creates a fresh token.
                pendingIntent.cancel()
                alarmMgr.cancel(pendingIntent)
                return
            }

            val time = AppPreferences.getInstance().morningTime
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            calendar[Calendar.HOUR_OF_DAY] = DateUtils.hourOf(time)
            calendar[Calendar.MINUTE] = DateUtils.minuteOf(time)
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            // A time already passed today moves to tomorrow. At 09:30 with morning time 08:00, the
            // alarm is set for 08:00 tomorrow.
            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1)

            // API 31+ may require SCHEDULE_EXACT_ALARM; fallback to inexact repeating when missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmMgr.canScheduleExactAlarms()) {
                // This branch repeats daily on its own and uses RTC, which does not wake the
                // device. The exact branch fires only once.
                alarmMgr.setInexactRepeating(AlarmManager.RTC, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
                Analytics.logEvent("scheduled_inexact_alarm")
            } else {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            }
        }

        /**
         * Set or modify the evening reminder.
         */
        fun scheduleEveningReminder(context: Context) {
            if (!areNotificationsEnabled(context)) return
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, EveningReminderReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, 1555, intent, pendingIntentFlags)
            val appsettings = AppPreferences.getInstance()

            // Respect feature-disabled and per-reminder toggles.
            if (appsettings.isFeatureDisabled || !appsettings.eveningEnabled) {
                pendingIntent.cancel()
                alarmMgr.cancel(pendingIntent)
                return
            }

            val time = AppPreferences.getInstance().eveningTime
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            calendar[Calendar.HOUR_OF_DAY] = DateUtils.hourOf(time)
            calendar[Calendar.MINUTE] = DateUtils.minuteOf(time)
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1)

            // Same exact-alarm guard for the evening reminder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmMgr.canScheduleExactAlarms()) {
                alarmMgr.setInexactRepeating(AlarmManager.RTC, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
                Analytics.logEvent("scheduled_inexact_alarm")
            } else {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            }
        }

        /**
         * Set or modify the reality check notification.
         */
        fun scheduleRealityChecks(context: Context) {
            // There is no canScheduleAlarms gate here. setWindow is not an exact alarm, so it is
            // scheduled even without the exact-alarm grant.
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, RealityChecksReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, 1102, intent, pendingIntentFlags)

            val appsettings = AppPreferences.getInstance()

            // Respect feature-disabled and per-reminder toggles.
            if (appsettings.isFeatureDisabled || !appsettings.rcEnabled) {
                pendingIntent.cancel()
                alarmMgr.cancel(pendingIntent)
                return
            }

            val nextRealityCheckInterval = randomRealityCheckInterval()
            // Elapsed time ignores wall-clock and time-zone changes. A corrected interval of 100
            // fires between 6,000,000 and 6,060,000 ms from now. A corrected interval of 0 fires
            // within the next minute.
            val correctedNextRealityCheckInterval = adjustForQuietHours(nextRealityCheckInterval)

            // Deliver within a one-minute window after the corrected interval.
            alarmMgr.setWindow(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + correctedNextRealityCheckInterval * 60000,
                60000L,
                pendingIntent
            )
        }
    }
}
