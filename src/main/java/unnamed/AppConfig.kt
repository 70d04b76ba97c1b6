package unnamed

/** Symbol extraction: offered to everyone, and one extraction costs one credit. */
object AppConfig {

    fun isSymbolExtractionEnabled(): Boolean = true

    /** The credit cost passed to ProWallDialog.newInstance. */
    fun isFreeOfferEligible(): Long = 1L
}
