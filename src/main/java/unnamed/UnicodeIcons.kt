package unnamed

/**
 * Emoji for the icon ids of the old symbol icons (icon type 2). The table of those ids is not
 * in the app's code any more, so every old icon becomes an empty icon, as "label" does.
 */
object UnicodeIcons {
    @JvmStatic
    fun getUnicode(iconId: String): String = ""
}
