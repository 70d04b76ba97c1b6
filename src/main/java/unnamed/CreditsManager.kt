package unnamed

/**
 * Dream analysis with credits: the analysis is offered to everyone (login, Pro or a credit are
 * asked when it starts) and costs one credit.
 */
object CreditsManager {

    fun canAnalyze(): Boolean = true

    fun credits(): Long = 1L
}
