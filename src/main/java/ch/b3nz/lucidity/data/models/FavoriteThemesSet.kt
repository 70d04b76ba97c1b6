/*
 * Keeps one document's set of favourite theme strings, stored as a list in map form and as a
 * counted string sequence in a Parcel. Reading the list back through updateFromMap collapses
 * duplicates into the set.
 */
package ch.b3nz.lucidity.data.models

import android.os.Parcel
import android.os.Parcelable

data class FavoriteThemesSet(
    override var documentId: String = "",
    var themes: Set<String> = mutableSetOf()
) : Model(), Parcelable {
    constructor(propertiesMap: Map<String, Any?>) : this() {
        updateFromMap(propertiesMap)
    }

    override val typeProperty: String get() {
        return "favoriteThemesSet"
    }

    override fun toMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["type"] = typeProperty
        map["themes"] = themes.toList() // Convert Set to List
        return map
    }

    fun updateFromMap(properties: Map<String, Any?>) {
        documentId = properties.getOrDefault("_id", "") as String
        // Duplicates collapse, e.g. ["a", "b", "a"] becomes {"a", "b"}; a missing key gives an
        // empty set, and a non-list value throws on the cast.
        themes = (properties.getOrDefault("themes", emptyList<String>()) as List<String>).toSet()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentId)
        parcel.writeInt(themes.size)
        // The size is written first so createFromParcel knows how many strings to read; the
        // strings follow in the set's iteration order.
        themes.forEach { parcel.writeString(it) }
    }

    companion object CREATOR : Parcelable.Creator<FavoriteThemesSet> {
        override fun createFromParcel(parcel: Parcel): FavoriteThemesSet {
            val documentId = parcel.readString()!!
            val size = parcel.readInt()
            // mutableSetOf keeps insertion order, so the rebuilt set iterates in the order the
            // strings were written.
            val themesSet = mutableSetOf<String>()
            for (i in 0 until size) {
                themesSet.add(parcel.readString()!!)
            }

            return FavoriteThemesSet(documentId, themesSet)
        }

        override fun newArray(size: Int): Array<FavoriteThemesSet?> {
            return arrayOfNulls(size)
        }
    }
}
