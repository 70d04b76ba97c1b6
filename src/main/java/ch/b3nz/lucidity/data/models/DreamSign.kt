/*
 * Describes a dream sign by its title, display order and icon. It is stored as a map tagged with
 * typeProperty and read back through updateFromMap. Equality and hashing use documentId together
 * with the four display fields.
 */
package ch.b3nz.lucidity.data.models

class DreamSign(
    var title: String = "",
    var order: Int = 0,
    var iconId: String = "gmd-label",
    var iconType: Int = 0,
) : Model() {
    override val typeProperty: String get() = "dreamSign"

    override fun toMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["type"] = typeProperty
        map["title"] = title
        map["order"] = order
        map["iconId"] = iconId
        map["iconType"] = iconType
        return map
    }

    /**
     * createdOn is not compared, so two signs that differ only in creation time are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DreamSign) return false

        return documentId == other.documentId &&
            title == other.title &&
            order == other.order &&
            iconId == other.iconId &&
            iconType == other.iconType
    }

    /**
     * Combines the same five fields as equals using the usual 31 multiplier, so equal signs always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = documentId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + order
        result = 31 * result + iconId.hashCode()
        result = 31 * result + iconType
        return result
    }

    constructor(propertiesMap: Map<String, Any?>) : this() {
        updateFromMap(propertiesMap)
    }

    fun updateFromMap(properties: Map<String, Any?>) {
        // always update property created_on
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String

        title = (properties["title"] ?: "") as String
        // A null or missing value gives 0, an Int is used as is, a Long is narrowed to Int, and
        // any other type keeps the current order.
        order = when (val value = properties["order"]) {
            null -> 0
            is Int -> value
            is Long -> value.toInt()
            else -> order
        }
        // A missing iconId becomes an empty string, not the constructor default.
        iconId = (properties["iconId"] ?: "") as String
        // A stored number may arrive as Int or Long and is narrowed to Int.
        iconType = ((properties["iconType"] ?: 0) as Number).toInt()
    }
}
