package unnamed

/** Formats the yyyyMMdd nights the dreams are stored under. */
object DateFormatter {
    /** A medium date such as "5 Jan, 2024". */
    fun formatIntDateMedium(date: Int): String = DateUtils.INSTANCE.formatIntDate(date)
}
