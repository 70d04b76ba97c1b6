/*
 * Wraps an ordered list of label ids as a model that converts to and from a string-keyed property
 * map and an Android Parcel. Equality and hashing use both documentId and the list. The parcel
 * carries only labelsIds.
 */
package ch.b3nz.lucidity.data.models

import android.os.Parcel
import android.os.Parcelable

class SavedLabelSet(
    var labelsIds: List<String> = emptyList()
) : Model(), Parcelable {

    override val typeProperty: String
        get() = "savedLabelIds"

    constructor(propertiesMap: Map<String, Any?>) : this() {
        this.applyProperties(propertiesMap)
    }

    override fun toMap(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("type", typeProperty)
            put("labelsIds", labelsIds)
        }
    }

    fun applyProperties(properties: Map<String, Any?>) {
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String
        // Unlike the other keys, labelsIds has no default, so a missing or null entry makes this
        // cast throw.
        labelsIds = properties["labelsIds"] as List<String>
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SavedLabelSet) return false
        if (documentId != other.documentId) return false
        if (labelsIds != other.labelsIds) return false
        return true
    }

    override fun hashCode(): Int {
        var result = documentId.hashCode()
        // Uses the usual 31-multiplier combination over the same two fields that equals compares,
        // so equal objects get equal hashes.
        result = 31 * result + labelsIds.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SavedLabelSet> {

            override fun createFromParcel(parcel: Parcel) =
                SavedLabelSet(parcel.createStringArrayList()!!)

            override fun newArray(size: Int) = arrayOfNulls<SavedLabelSet>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(labelsIds)
    }
}
