package unnamed

import java.text.NumberFormat

/** A count as shown to the user, grouped in the device's locale (1234 -> "1,234"). */
object CountFormatter {
    fun format(count: Int): String = NumberFormat.getIntegerInstance().format(count)
}
