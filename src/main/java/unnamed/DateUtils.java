package unnamed;

import android.content.Context;
import android.icu.text.SimpleDateFormat;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.text.StringsKt;

/**
 * Centralized date/time utility functions.
 * Int dates are encoded as yyyyMMdd.
 */
public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    /** Now as DateTime. */
    public static DateTime getNowDateTime() {
        return DateTime.now(TimeZone.getDefault());
    }

    /** Current yyyymmdd as int date. */
    public int getTodayIntDate() {
        return intDateOf(DateTime.today(TimeZone.getDefault()));
    }

    /** Current yyyymmdd as String. */
    public String getNowIntDateString() {
        // In date4j format strings YYYY, MM and DD are the year, month and day tokens, so the
        // result is a zero-padded yyyyMMdd string.
        return getNowDateTime().format("YYYYMMDD", Locale.getDefault());
    }

    /** Current yyyymmdd_hhmmss as String. */
    public String getCurrentTimestamp() {
        // Same date tokens as above, then hh, mm and ss for the time, joined by an underscore.
        return getNowDateTime().format("YYYYMMDD_hhmmss", Locale.getDefault());
    }

    /** Today as DateTime. */
    public static DateTime getTodayDateTime() {
        return DateTime.today(TimeZone.getDefault());
    }

    /** yyyyMMdd code to DateTime; 0 yields the current date and time. */
    public static DateTime dateTimeFromIntDate(int dateCode) {
        // 0 gives the current instant with its time of day, not a date-only value, so
        // millisFromIntDate(0) is "now" rather than midnight.
        if (dateCode == 0) {
            return DateTime.now(TimeZone.getDefault());
        }
        // The code is split without validation, so its parts must form a real calendar date.
        return DateTime.forDateOnly(INSTANCE.getYear(dateCode), INSTANCE.getMonth(dateCode), INSTANCE.getDay(dateCode));
    }

    /** DateTime to yyyyMMdd code. */
    public static int intDateOf(DateTime dt) {
        // Eight digits fit in an int for any year below 214748.
        return Integer.parseInt(dt.format("YYYYMMDD"));
    }

    /** DateTime to yyyyMMdd code. */
    public static int toIntDate(DateTime dt) {
        return intDateOf(dt);
    }

    /** Year part of a yyyyMMdd code. */
    public int getYear(int intDate) {
        // For example, 20000102 / 10000 = 2000.
        return intDate / 10000;
    }

    /** Month part of a yyyyMMdd code. */
    public int getMonth(int intDate) {
        // For example, 20000102 / 100 = 200001, and 200001 % 100 = 1.
        return intDate / 100 % 100;
    }

    /** Day part of a yyyyMMdd code. */
    public int getDay(int intDate) {
        // For example, 20000102 % 100 = 2.
        return intDate % 100;
    }

    /** yyyyMMdd code to yyyyMM code. */
    public int getYearMonth(int intDate) {
        return intDate / 100;
    }

    /** First day of the month given as yyyyMM code. */
    public DateTime getStartOfMonth(int yearMonth) {
        // For example, 200001 * 100 + 1 = 20000101.
        return dateTimeFromIntDate(yearMonth * 100 + 1);
    }

    /**
     * Plain integer sum with no calendar carry, so on a yyyyMMdd code a delta never rolls over
     * into the next month.
     */
    public static int add(int value, int delta) {
        return value + delta;
    }

    /** Combine h/m into minutes-of-day. */
    public int combineMinutesOfDay(int h, int m) { return h * 60 + m; }

    /** Hours part of minutes-of-day. */
    public int getHours(int minutesOfDay) {
        // For example, 570 / 60 = 9; negative input keeps its sign.
        return minutesOfDay / 60;
    }

    /** Minutes part of minutes-of-day. */
    public int getMinutes(int minutesOfDay) {
        // For example, 570 % 60 = 30; Java's % keeps the sign of a negative input.
        return minutesOfDay % 60;
    }

    /** Minutes-of-day of the time of the given DateTime. */
    public static int minutesOfDay(DateTime dt) {
        return dt.getHour() * 60 + dt.getMinute();
    }

    /** DateTime to java.util.Date. */
    public java.util.Date toJavaDate(DateTime dt) {
        // The fields are read as wall-clock time in the device's default zone.
        return new java.util.Date(dt.getMilliseconds(TimeZone.getDefault()));
    }

    /** Epoch millis of the given yyyyMMdd code. */
    public long millisFromIntDate(int intDate) {
        return dateTimeFromIntDate(intDate).getMilliseconds(TimeZone.getDefault());
    }

    /** Epoch millis to DateTime. */
    public DateTime fromEpochMillis(long epochMillis) {
        java.util.Date date = new java.util.Date(epochMillis);
        // Uses the default zone, which matches how toJavaDate reads the fields back.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, hence the +1; sub-second precision is dropped by passing 0
        // nanoseconds.
        return new DateTime(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), 0
        );
    }

    /** LocalDate to date-only DateTime. */
    public static DateTime fromLocalDate(LocalDate localDate) {
        return DateTime.forDateOnly(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth());
    }

    /** yyyyMMdd code to LocalDate; falls back to today when the code is not a valid date. */
    public LocalDate localDateFromIntDate(int intDate) {
        int year = getYear(intDate);
        int month = getMonth(intDate);
        int day = getDay(intDate);
        LocalDate date;
        try {
            // LocalDate.of throws for an impossible month or day, e.g. 20000230.
            date = LocalDate.of(year, month, day);
        } catch (Exception e) {
            Analytics.INSTANCE.recordException(new IllegalArgumentException("Could not create LocalDate from intDate: " + intDate + " -> " + year + ", "
                    + month + ", " + day, e));
            new StringBuilder().append("Could not create LocalDate from intDate: ").append(intDate).append(" -> ").append(year)
                    .append(", ").append(month).append(", ").append(day);
            // The fallback is today in the system default zone, so callers cannot tell a bad code
            // from today's date.
            date = LocalDate.now();
        }
        return date;
    }

    /** DateTime time-only for given minutes-of-day. */
    public DateTime timeFromMinutesOfDay(int minutesOfDay) {
        // The hour is not wrapped, so input must be in 0..1439; formatMinutesOfDay wraps first.
        return DateTime.forTimeOnly(minutesOfDay / 60, minutesOfDay % 60, 0, 0);
    }

    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /** Parses "MMM dd, yyyy" (e.g. "Jan 05, 2013"). */
    public DateTime parseDate(String dateString) throws ParseException {
        // Locale.US keeps English month abbreviations parseable whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        java.util.Date date = sdf.parse(dateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Month is zero-based in Calendar, hence the +1.
        return DateTime.forDateOnly(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /** Parses "MMM dd, yyyy" into a yyyyMMdd code. */
    public int parseIntDate(String dateString) throws ParseException {
        return intDateOf(parseDate(dateString));
    }

    public String formatTime(DateTime time) {
        return time.format("hh:mm", Locale.getDefault());
    }

    /** Formats minutes-of-day, wrapped to a single day. */
    public String formatMinutesOfDay(int minutesOfDay) {
        // For example, 1500 % 1440 = 60, which prints as 01:00; a negative input stays negative
        // after %.
        return formatTime(timeFromMinutesOfDay(minutesOfDay % 1440));
    }

    /** Short weekday name. */
    public String formatWeekday(DateTime dt) {
        java.util.Date jd = new java.util.Date(dt.getMilliseconds(TimeZone.getDefault()));
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        return dateFormat.format(jd);
    }

    /** Slash format dd/MM/yyyy for epochMillis. */
    public String formatSlashDate(long epochMillis) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(epochMillis);
    }

    /** ISO yyyy-MM-dd. */
    public String formatIso(DateTime dt) {
        return dt.format("YYYY-MM-DD");
    }

    /** DateFormat.SHORT for both date and time. */
    public static String formatShortDateTime(long epochMillis) {
        return java.text.DateFormat.getDateTimeInstance(
                java.text.DateFormat.SHORT, java.text.DateFormat.SHORT, Locale.getDefault()
        ).format(new java.util.Date(epochMillis));
    }

    public String formatDayMonth(DateTime date) {
        return date.format("D MMM", Locale.getDefault());
    }

    /** Three-letter month name. */
    public String formatMonthShort(DateTime time) {
        String s = time.format("MMM", Locale.getDefault());
        return StringsKt.take(s, 3);
    }

    /** Month and day, with the year only when it differs from the current one. */
    public String formatDateShort(int intDate) {
        DateTime time = dateTimeFromIntDate(intDate);
        // Only the year is compared with the current year; month and day play no part.
        if (Objects.equals(time.getYear(), getTodayDateTime().getYear())) {
            return time.format("MMM D", Locale.getDefault());
        }
        return time.format("MMM D, YYYY", Locale.getDefault());
    }

    /** Check if the yyyyMMdd code is today. */
    public boolean isToday(int intDate) {
        return intDateOf(getTodayDateTime()) == intDate;
    }

    public String formatDatePretty(int dateCode) {
        DateTime d = dateTimeFromIntDate(dateCode);
        return d.format("D MMMM YYYY", Locale.getDefault());
    }

    public String formatIntDate(int dateCode) {
        return formatDate(dateTimeFromIntDate(dateCode));
    }

    public String formatDate(DateTime dt) {
        return dt.format("D MMM, YYYY", Locale.getDefault());
    }

    /** Convert epoch seconds to yyyyMMdd code. */
    public int intDateFromSeconds(long sec) {
        // The product is computed as a long, so seconds-to-millis does not overflow int.
        DateTime dt = DateTime.forInstant(sec * 1000, TimeZone.getDefault());
        return intDateOf(dt);
    }

    /** Week reference date: 2000-01-02 is a Sunday, 2000-01-03 a Monday. */
    public DateTime getAppEpochReferenceDate(boolean isSundayFirst) {
        // Week indices count from this date, so week boundaries fall on Sunday or Monday depending
        // on the flag.
        return isSundayFirst ? DateTime.forDateOnly(2000, 1, 2) : DateTime.forDateOnly(2000, 1, 3);
    }

    public int getWeekIndex(DateTime dt, boolean isSundayFirst) {
        // date4j numbers the week that contains the reference date as 1.
        return dt.getWeekIndex(getAppEpochReferenceDate(isSundayFirst));
    }

    public DateTime getWeekStartDate(int weekIndex, boolean isSundayFirst) {
        DateTime referenceDate = getAppEpochReferenceDate(isSundayFirst);
        // This inverts getWeekIndex: week 1 is the reference date itself and week 3 is 14 days
        // later.
        return referenceDate.plusDays((weekIndex - 1) * 7);
    }

    /** Check if dt1's date is strictly before dt2's date (day-level comparison). */
    public boolean isBefore(DateTime dt1, DateTime dt2) {
        // date4j getters return Integer, so Objects.equals compares values rather than identity;
        // the `<` unboxes and needs non-null fields.
        if (!Objects.equals(dt1.getYear(), dt2.getYear())) return dt1.getYear() < dt2.getYear();
        if (!Objects.equals(dt1.getMonth(), dt2.getMonth())) return dt1.getMonth() < dt2.getMonth();
        return dt1.getDay() < dt2.getDay();
    }

    /** Check if dt1's date is strictly after dt2's date (day-level comparison). */
    public boolean isAfter(DateTime dt1, DateTime dt2) {
        // Derived from the other two checks so the three always agree on day-level ordering.
        return !isSameDay(dt1, dt2) && !isBefore(dt1, dt2);
    }

    /** Check if two DateTimes fall on the same calendar day. */
    public boolean isSameDay(DateTime dt1, DateTime dt2) {
        return Objects.equals(dt1.getYear(), dt2.getYear())
            && Objects.equals(dt1.getMonth(), dt2.getMonth())
            && Objects.equals(dt1.getDay(), dt2.getDay())
                ;
    }

    /** Now as DateTime. */
    public static DateTime nowDateTime() { return getNowDateTime(); }

    /** Today as DateTime. */
    public static DateTime todayDateTime() { return getTodayDateTime(); }

    /** Hours part of minutes-of-day. */
    public static int hourOf(int minutesOfDay) { return INSTANCE.getHours(minutesOfDay); }

    /** Minutes part of minutes-of-day. */
    public static int minuteOf(int minutesOfDay) { return INSTANCE.getMinutes(minutesOfDay); }

    /** Combine h/m into minutes-of-day. */
    public static int combineTime(int h, int m) { return INSTANCE.combineMinutesOfDay(h, m); }

    /** Formats minutes-of-day as a time of day. */
    public static String formatTimeOfDay(int minutesOfDay) { return INSTANCE.formatMinutesOfDay(minutesOfDay); }

    /** yyyyMMdd code to LocalDate. */
    public static LocalDate toLocalDate(int intDate) { return INSTANCE.localDateFromIntDate(intDate); }

    /** Today as a yyyyMMdd code. */
    public static int todayIntDate() { return INSTANCE.getTodayIntDate(); }

    /** Epoch millis of a yyyyMMdd code. */
    public static long toMillis(int intDate) { return INSTANCE.millisFromIntDate(intDate); }

    /** Year of a yyyyMMdd code. */
    public static int yearOfDreamInt(int intDate) { return INSTANCE.getYear(intDate); }

    /** yyyyMMdd code to DateTime. */
    public static DateTime fromIntDate(int intDate) { return dateTimeFromIntDate(intDate); }

    /** yyyyMMdd code to yyyyMM code. */
    public static int yearMonthOf(int intDate) { return INSTANCE.getYearMonth(intDate); }

    /** Year part of a yyyyMMdd code. */
    public static int yearOf(int intDate) { return INSTANCE.getYear(intDate); }

    /** Week index of the date, weeks starting on the first day of week set in the preferences (0 Sunday). */
    public static int weekIndex(DateTime dt) {
        return INSTANCE.getWeekIndex(dt, ch.b3nz.lucidity.preferences.AppPreferences.getInstance().getFirstDayOfWeek() == 0);
    }

    /** yyyyMMdd code of the first day of the week with the given index. */
    public static int weekStartDate(int weekIndex) {
        return intDateOf(INSTANCE.getWeekStartDate(weekIndex, ch.b3nz.lucidity.preferences.AppPreferences.getInstance().getFirstDayOfWeek() == 0));
    }

    /** yyyyMMdd code of the first day of the week with the given index. */
    public static int dateOfWeek(int weekIndex) { return weekStartDate(weekIndex); }

    /** yyyyMMdd code as a medium date, e.g. 5 Jan, 2024. */
    public static String formatIntDateMedium(int intDate) { return INSTANCE.formatIntDate(intDate); }

    /** Now as DateTime, the instant a new dream is written at. */
    public static DateTime currentTimestamp() { return getNowDateTime(); }

    /** Now as DateTime. */
    public static DateTime now() { return getNowDateTime(); }

    /** Epoch millis to yyyyMMdd code, read at UTC, where a date picker's selection is midnight. */
    public static int fromMillisToIntDate(long millis) {
        return intDateOf(DateTime.forInstant(millis, TimeZone.getTimeZone("UTC")));
    }
}
