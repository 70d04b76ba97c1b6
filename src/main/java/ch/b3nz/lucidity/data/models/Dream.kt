/*
 * Maps a dream between its Kotlin properties and the property map of its stored document. toMap
 * writes every field plus the type. applyProperties reads a map back field by field and leaves a
 * field alone when its key is missing or holds the wrong type. Equality and hash both come from
 * getPropertiesAsMap, so two instances with the same stored properties count as one.
 */
package ch.b3nz.lucidity.data.models

/**
 * A journal entry, stored with type "dream". date is the night as yyyyMMdd, the value the date
 * queries match. Drawings and audio recordings are blobs of the dream's document, under the ids
 * listed in drawingIds and audioIds.
 */
open class Dream(
    override var documentId: String = "",
    var title: String = "",
    var description: String = "",
    var date: Int = 0,
    var time: Int = 0,
    var colorIndex: Int = 0,
    var colorRef: Int = 0,
    var lucidity: Int = 0,
    var isNightmare: Boolean = false,
    var isRecurrent: Boolean = false,
    var hasSleepParalysis: Boolean = false,
    var hasFalseAwakening: Boolean = false,
    var isBookmarked: Boolean = false,
    var trigger: String = "",
    var notes: String = "",
    var status: Int = NO_STATUS,
    var intensity: Int = 0,
    var symbols: List<String> = emptyList(),
    var labels: List<String> = emptyList(),
    var drawingIds: List<String> = emptyList(),
    var audioIds: List<String> = emptyList(),
    var analysisUuid: String = "",
    var externalId: String = "",
    var timeOfDay: Int = 0,
    var timeFrom: Int = 0,
    var timeTo: Int = 0,
) : Model() {

    /**
     * Starts from the defaults, so keys absent from the map keep them.
     */
    constructor(propertiesMap: Map<String, Any?>) : this() {
        applyProperties(propertiesMap)
    }

    /**
     * Written as "type" by toMap; the queries select dreams by this value.
     */
    override val typeProperty: String
        get() = "dream"

    /**
     * Any lucidity above 0 counts as lucid.
     */
    val isLucid: Boolean
        get() = lucidity > 0

    /** The names the screens use for the stored properties. */
    val id: String get() = documentId
    /**
     * Read-only aliases; changes go through the stored fields.
     */
    val night: Int get() = date
    val dateInt: Int get() = date
    val color: Int get() = colorIndex
    val body: String get() = description
    val isRecurring: Boolean get() = isRecurrent
    val attachments: List<String> get() = drawingIds

    /** Whether [other] stores the same properties as this dream. */
    fun isSameContent(other: Dream): Boolean = this == other

    /** Documents written before the status existed have none. */
    fun hasStatus(): Boolean = status != NO_STATUS

    /**
     * documentId and createdOn are not written here; applyProperties reads them from "_id" and
     * "created_on".
     */
    override fun toMap(): Map<String, Any?> = hashMapOf(
        "type" to typeProperty,
        "title" to title,
        "description" to description,
        "date" to date,
        "time" to time,
        "colorIndex" to colorIndex,
        "colorRef" to colorRef,
        "lucidity" to lucidity,
        "isNightmare" to isNightmare,
        "isRecurrent" to isRecurrent,
        "hasSleepParalysis" to hasSleepParalysis,
        "hasFalseAwakening" to hasFalseAwakening,
        "isBookmarked" to isBookmarked,
        "trigger" to trigger,
        "notes" to notes,
        "status" to status,
        "intensity" to intensity,
        "symbols" to symbols,
        "labels" to labels,
        "drawingIds" to drawingIds,
        "audioIds" to audioIds,
        "analysisUuid" to analysisUuid,
        "externalId" to externalId,
        "timeOfDay" to timeOfDay,
        "timeFrom" to timeFrom,
        "timeTo" to timeTo,
    )

    /** Absent keys keep the current value; numbers may come as Int or Long. */
    open fun applyProperties(properties: Map<String, Any?>) {
        // Storage may hand back a Long, so 7L becomes 7; a value of another type keeps the current
        // one.
        fun int(key: String, current: Int) = (properties[key] as? Number)?.toInt() ?: current
        // A non-list keeps the current list, but a list holding a non-string element throws
        // ClassCastException.
        fun strings(key: String, current: List<String>) = (properties[key] as? List<*>)?.map { it as String } ?: current
        // The document id comes from the map's "_id" key.
        documentId = properties["_id"] as? String ?: documentId
        createdOn = properties["created_on"] as? String ?: createdOn
        title = properties["title"] as? String ?: title
        description = properties["description"] as? String ?: description
        date = int("date", date)
        time = int("time", time)
        colorIndex = int("colorIndex", colorIndex)
        colorRef = int("colorRef", colorRef)
        lucidity = int("lucidity", lucidity)
        // A Boolean stored as another type, such as the string "true", is ignored.
        isNightmare = properties["isNightmare"] as? Boolean ?: isNightmare
        isRecurrent = properties["isRecurrent"] as? Boolean ?: isRecurrent
        hasSleepParalysis = properties["hasSleepParalysis"] as? Boolean ?: hasSleepParalysis
        hasFalseAwakening = properties["hasFalseAwakening"] as? Boolean ?: hasFalseAwakening
        isBookmarked = properties["isBookmarked"] as? Boolean ?: isBookmarked
        trigger = properties["trigger"] as? String ?: trigger
        notes = properties["notes"] as? String ?: notes
        // Documents without a status keep NO_STATUS.
        status = int("status", status)
        intensity = int("intensity", intensity)
        symbols = strings("symbols", symbols)
        labels = strings("labels", labels)
        drawingIds = strings("drawingIds", drawingIds)
        audioIds = strings("audioIds", audioIds)
        analysisUuid = properties["analysisUuid"] as? String ?: analysisUuid
        externalId = properties["externalId"] as? String ?: externalId
        timeOfDay = int("timeOfDay", timeOfDay)
        timeFrom = int("timeFrom", timeFrom)
        timeTo = int("timeTo", timeTo)
    }

    /** Two dreams are equal when they are of the same class and store the same properties. */
    override fun equals(other: Any?): Boolean =
        other is Dream && other.javaClass == javaClass && other.getPropertiesAsMap() == getPropertiesAsMap()

    /**
     * The hash follows the properties, so a dream edited while held as a HashSet element or map
     * key is no longer found there.
     */
    override fun hashCode(): Int = getPropertiesAsMap().hashCode()

    companion object {
        const val NO_STATUS = -1
    }
}
