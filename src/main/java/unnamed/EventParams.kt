package unnamed

/** Builds the parameters of an analytics event. */
object EventParams {
    fun of(vararg params: Pair<String, Any?>): Map<String, Any?> = mapOf(*params)
}
