/*
 * Records one set of search filters as a model stored through a string-keyed property map: a term,
 * a symbol list, a lucidity level, a color reference, four dream-kind flags, a favorite flag and a
 * from/to range. toMap writes each field under its own name, and applyProperties reads the same
 * keys back, so a key renamed in one must be renamed in the other.
 */
package ch.b3nz.lucidity.data.models

data class SearchParametersHistory(
    override var documentId: String = "",
    var searchTerm: String = "",
    var symbols: List<String> = emptyList(),
    var lucidityLevel: Int = 0,
    var colorRef: Int = -1,
    var isNightmare: Boolean = false,
    var isRecurrent: Boolean = false,
    var isSleepParalysis: Boolean = false,
    var isFalseAwakening: Boolean = false,
    var favorite: Boolean = false,
    var fromDate: Long = 0,
    var toDate: Long = 0
) : Model() {

    override val typeProperty: String
        get() = "search_parameter"

    constructor(map: Map<String, Any?>) : this() {
        this.applyProperties(map)
    }

    override fun toMap(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("type", typeProperty)
            put("searchTerm", searchTerm)
            put("symbols", symbols)
            put("lucidityLevel", lucidityLevel)
            put("colorRef", colorRef)
            put("isNightmare", isNightmare)
            put("isRecurrent", isRecurrent)
            put("isSleepParalysis", isSleepParalysis)
            put("isFalseAwakening", isFalseAwakening)
            put("favorite", favorite)
            put("fromDate", fromDate)
            put("toDate", toDate)
        }
    }

    fun applyProperties(properties: Map<String, Any?>) {
        // getOrDefault only covers absent keys; a key that is present with a null value makes
        // these String and Boolean casts throw.
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String
        searchTerm = properties.getOrDefault("searchTerm", "") as String
        symbols = properties.getOrDefault("symbols", emptyList<String>()) as List<String>
        // Numeric fields are read through Number, so any stored integer or floating type works. A
        // missing or non-numeric value keeps the current one, such as -1 for colorRef after the
        // map constructor.
        lucidityLevel = (properties["lucidityLevel"] as? Number)?.toInt() ?: lucidityLevel
        colorRef = (properties["colorRef"] as? Number)?.toInt() ?: colorRef
        isNightmare = properties.getOrDefault("isNightmare", false) as Boolean
        isRecurrent = properties.getOrDefault("isRecurrent", false) as Boolean
        isSleepParalysis = properties.getOrDefault("isSleepParalysis", false) as Boolean
        isFalseAwakening = properties.getOrDefault("isFalseAwakening", false) as Boolean
        favorite = properties.getOrDefault("favorite", false) as Boolean
        fromDate = (properties["fromDate"] as? Number)?.toLong() ?: fromDate
        toDate = (properties["toDate"] as? Number)?.toLong() ?: toDate
    }

    companion object {}
}
