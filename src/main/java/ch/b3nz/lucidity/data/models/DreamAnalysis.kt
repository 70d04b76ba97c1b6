/*
 * Holds the result of analysing one dream and converts it between three forms: the Kotlin object,
 * a string-keyed map (via toMap and updateFromMap), and a Parcel (via writeToParcel and CREATOR).
 * In the map form, symbolIds is stored under the key "symbols", emotions are keyed by their
 * EmotionType names, and each theme and emotion is nested as its own map. documentId is read from
 * "_id" but toMap does not write it. The Parcel form writes fields in a fixed order, with count
 * prefixes before lists and maps, and createFromParcel must read them back in exactly that order.
 */
package ch.b3nz.lucidity.data.models

import android.os.Parcel
import android.os.Parcelable

data class DreamAnalysis(
    override var documentId: String = "",
    var interpretation: String = "",
    var themes: List<DreamTheme> = emptyList(),
    var symbolIds: List<String> = emptyList(),
    var emotions: Map<EmotionType, DreamEmotion> = emptyMap(),
    var dreamInsight: String = "",
    var analysisDate: Long = 0,
    var interpretationUserNotes: String = "",
    var interpretationHighlightSpans: List<List<Int>> = emptyList(),
    var dreamHash: String = "",
    var detectedLanguage: String = "",
    var analysisVersion: Long = 0,
    var analysisUuid: String = "",
) : Model(), Parcelable {

    /**
     * Starts from every constructor default, then lets updateFromMap overwrite the fields from the
     * given map.
     */
    constructor(propertiesMap: Map<String, Any?>) : this() {
        updateFromMap(propertiesMap)
    }

    override val typeProperty: String get() {
        return "dream_analysis"
    }

    /**
     * Builds a fresh HashMap on each call and turns nested themes and emotions into their own
     * maps, so the whole analysis becomes nested key-value data.
     */
    override fun toMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["type"] = typeProperty
        map["interpretation"] = interpretation
        map["themes"] = themes.map { it.toMap() }
        map["symbols"] = symbolIds
        // Enum keys become their name strings, which updateFromMap turns back into keys through
        // EmotionType.valueOf.
        map["emotions"] = emotions.mapKeys { it.key.name }.mapValues { it.value.toMap() }
        map["dreamInsight"] = dreamInsight
        map["analysisDate"] = analysisDate
        map["interpretationUserNotes"] = interpretationUserNotes
        map["interpretationHighlightSpans"] = interpretationHighlightSpans
        map["dreamHash"] = dreamHash
        map["detectedLanguage"] = detectedLanguage
        map["analysisVersion"] = analysisVersion
        map["analysisUuid"] = analysisUuid
        return map
    }

    /**
     * String fields fall back to an empty string when their key is missing. A present value of
     * another type makes the as String cast throw.
     */
    fun updateFromMap(properties: Map<String, Any?>) {
        // always update property created_on
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String
        interpretation = properties.getOrDefault("interpretation", "") as String
        dreamInsight = properties.getOrDefault("dreamInsight", "") as String
        // A missing or non-list value gives no themes; each element must be a map, or the cast
        // inside the lambda throws.
        themes = (properties["themes"] as? List<*> ?: emptyList<Any>()).map { themeValue ->
            DreamTheme(themeValue as Map<String, Any>)
        }
        symbolIds = (properties["symbols"] as? List<String> ?: emptyList())

        // An entry is dropped rather than failing when its key is not an EmotionType constant name
        // or its value is null, so only entries with both a valid name and a map survive.
        emotions = (properties["emotions"] as? Map<String, Any?> ?: emptyMap()).mapNotNull { (key, value) ->
            val emotionType = runCatching { EmotionType.valueOf(key) }.getOrNull()
            val emotion = (value as Map<String, Any>?)?.let {
                DreamEmotion(it)
            }

            if (emotionType != null && emotion != null) {
                emotionType to emotion
            } else {
                null
            }
        }.toMap()

        // A missing or non-numeric value keeps the current analysisDate rather than resetting it;
        // a stored Int or Long both widen to Long.
        analysisDate = (properties["analysisDate"] as? Number)?.toLong() ?: analysisDate

        interpretationUserNotes = properties.getOrDefault("interpretationUserNotes", "") as String
        // Span elements are read as Number and converted to Int, so stored Int or Long values both
        // work; a non-numeric element throws ClassCastException.
        interpretationHighlightSpans = (properties.getOrDefault("interpretationHighlightSpans", listOf<Int>()) as List<List<Number>>)
            .map { span -> span.map { it.toInt() } }
        dreamHash = properties.getOrDefault("dreamHash", "") as String
        detectedLanguage = properties.getOrDefault("detectedLanguage", "") as String
        // Follows the same rule as analysisDate: an absent or non-numeric value keeps the current
        // version.
        analysisVersion = (properties["analysisVersion"] as? Number)?.toLong() ?: analysisVersion
        analysisUuid = properties.getOrDefault("analysisUuid", "") as String
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes here is the wire format; createFromParcel reads the same sequence, so
     * adding or reordering a field needs the same change on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentId)
        parcel.writeString(interpretation)
        parcel.writeInt(themes.size)
        // The theme count written just before tells the reader how many parcelables follow.
        themes.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeStringList(symbolIds)
        parcel.writeInt(emotions.size)
        // Each entry is written as the enum name followed by the emotion, and createFromParcel
        // reads them back in that pair order.
        emotions.forEach { (emotionType, dreamEmotion) ->
            parcel.writeString(emotionType.name)
            parcel.writeParcelable(dreamEmotion, flags)
        }
        parcel.writeString(dreamInsight)
        parcel.writeLong(analysisDate)
        parcel.writeString(interpretationUserNotes)
        // Write number of spans and each span
        parcel.writeInt(interpretationHighlightSpans.size)
        // Each span is written as its length and then its values, e.g. [[3, 7], [10]] writes 2, 2,
        // 3, 7, 1, 10.
        interpretationHighlightSpans.forEach { span ->
            parcel.writeInt(span.size)
            span.forEach { parcel.writeInt(it) }
        }
        parcel.writeString(dreamHash)
        parcel.writeString(detectedLanguage)
        parcel.writeLong(analysisVersion)
        parcel.writeString(analysisUuid)
    }

    companion object CREATOR : Parcelable.Creator<DreamAnalysis> {
        override fun createFromParcel(parcel: Parcel): DreamAnalysis {
            // The non-null assertions rely on writeToParcel writing only non-null strings, since
            // every String field here is non-nullable.
            val documentId = parcel.readString()!!
            val interpretation = parcel.readString()!!

            val themeCount = parcel.readInt()
            val themes = ArrayList<DreamTheme>(themeCount)
            for (i in 0 until themeCount) {
                themes.add(parcel.readParcelable(DreamAnalysis::class.java.classLoader)!!)
            }

            val symbolIds = parcel.createStringArrayList()!!

            val emotionCount = parcel.readInt()
            val emotions = mutableMapOf<EmotionType, DreamEmotion>()
            for (i in 0 until emotionCount) {
                // valueOf throws on a name that is not an EmotionType constant; these names come
                // from emotionType.name in writeToParcel.
                val key = EmotionType.valueOf(parcel.readString()!!)
                val value = parcel.readParcelable<DreamEmotion>(DreamAnalysis::class.java.classLoader)!!
                emotions[key] = value
            }

            val dreamInsight = parcel.readString()!!
            val analysisDate = parcel.readLong()

            // Reconstruct interpretationUserNotes
            val userNotes = parcel.readString()!!

            // Reconstruct Highlight Spans
            val spanCount = parcel.readInt()
            val highlightSpans = ArrayList<List<Int>>(spanCount)
            for (i in 0 until spanCount) {
                val size = parcel.readInt()
                val span = ArrayList<Int>(size)
                for (j in 0 until size) {
                    span.add(parcel.readInt())
                }
                highlightSpans.add(span)
            }

            // Kotlin evaluates arguments in the order they are written, so the four reads inside
            // this call consume dreamHash, detectedLanguage, analysisVersion and analysisUuid in
            // the same order writeToParcel wrote them; reordering these arguments would mix up
            // their values.
            return DreamAnalysis(
                documentId,
                interpretation,
                themes,
                symbolIds,
                emotions,
                dreamInsight,
                analysisDate,
                interpretationUserNotes = userNotes,
                interpretationHighlightSpans = highlightSpans,
                dreamHash = parcel.readString()!!,
                detectedLanguage = parcel.readString()!!,
                analysisVersion = parcel.readLong(),
                analysisUuid = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<DreamAnalysis?> {
            return arrayOfNulls(size)
        }
    }
}
