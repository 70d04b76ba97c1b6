/*
 * Holds one night's metadata (a date number, a set of read dream ids and a readEmpty flag) and
 * moves it between a string-keyed property map and an Android Parcel. The map constructor fills a
 * blank instance through applyProperties, and toMap writes the same keys back. writeToParcel and
 * CREATOR must keep the same field order.
 */
package ch.b3nz.lucidity.data.models

import android.os.Parcel
import android.os.Parcelable

data class NightMetadata(
    override var documentId: String = "",
    var date: Int = 0,
    var readDreamsSet: Set<String> = emptySet(),
    var readEmpty: Boolean = false
) : Model(),
    Parcelable {

    override val typeProperty: String
        get() = "nightMetadata"

    constructor(propertiesMap: Map<String, Any?>) : this() {
        this.applyProperties(propertiesMap)
    }

    override fun toMap(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("type", typeProperty)
            put("date", date)
            // The set is stored as a list under readDreamsList, and applyProperties turns it back
            // into a set, dropping any duplicates.
            put("readDreamsList", readDreamsSet.toList())
            put("readEmpty", readEmpty)
        }
    }

    fun applyProperties(properties: Map<String, Any?>) {
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String
        // A missing, null or non-numeric date keeps the current value, which is 0 after the map
        // constructor; a stored Double 3.0 becomes 3.
        date = (properties["date"] as? Number)?.toInt() ?: date
        readDreamsSet =
            (properties.getOrDefault("readDreamsList", emptyList<String>()) as List<String>).toSet()
        readEmpty = properties.getOrDefault("readEmpty", false) as Boolean
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<NightMetadata> {

            override fun createFromParcel(parcel: Parcel) =
                NightMetadata(
                    parcel.readString()!!,
                    parcel.readInt(),
                    mutableSetOf<String?>().apply { repeat(parcel.readInt()) { add(parcel.readString()) } } as Set<String>,
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int) = arrayOfNulls<NightMetadata>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(documentId)
            writeInt(date)
            writeInt(readDreamsSet.size)
            readDreamsSet.forEach { writeString(it) }
            writeInt(if (readEmpty) 1 else 0)
        }
    }
}
