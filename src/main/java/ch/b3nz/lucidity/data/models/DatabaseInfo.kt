/*
 * Stores the database's version as a document so it can be turned into a map, rebuilt from one and
 * passed in Android parcels. updateFromMap fills the id, creation date and version from a document
 * map. toMap writes only the type tag and the version. Parcels carry the id and the version.
 */
package ch.b3nz.lucidity.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * This model contains only information about the database itself, namely its version.
 * @property documentId the id of the document.
 * @property databaseVersion the version of the database.
 */
data class DatabaseInfo(
    override var documentId: String = "",
    private var databaseVersion: Int = 0,
) : Model(), Parcelable {
    /**
     * Begins from the defaults, so a map with no version key gives version 0.
     */
    constructor(propertiesMap: Map<String, Any?>) : this() {
        updateFromMap(propertiesMap)
    }

    override fun toMap(): Map<String, Any> = HashMap<String, Any>().apply {
        put("type", typeProperty)
        put(KEY_DATABASE_VERSION, databaseVersion)
    }

    override val typeProperty: String get() = TYPE_DATABASE_INFO

    fun updateFromMap(properties: Map<String, Any?>) {
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String
        // The value must be a Long, such as 5L, which becomes 5, or the cast throws. A missing key
        // gives 0. Values outside the Int range wrap when toInt() truncates them.
        databaseVersion = (properties.getOrDefault(KEY_DATABASE_VERSION, 0L) as Long).toInt()
    }

    fun getDatabaseVersion() = databaseVersion

    /**
     * createdOn plays no part in equality or hashing.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DatabaseInfo) return false

        if (this.documentId != other.documentId) return false
        if (databaseVersion != other.databaseVersion) return false

        return true
    }

    override fun hashCode(): Int {
        return documentId.hashCode() * 31 + databaseVersion.hashCode()
    }

    override fun toString(): String {
        return "DatabaseInfo(documentId=$documentId, databaseVersion=$databaseVersion)"
    }

    override fun describeContents(): Int = 0

    /**
     * createFromParcel must read the id and then the version, in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentId)
        parcel.writeInt(databaseVersion)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DatabaseInfo> {
            override fun createFromParcel(parcel: Parcel) = DatabaseInfo(parcel.readString()!!, parcel.readInt())

            override fun newArray(size: Int): Array<DatabaseInfo?> = arrayOfNulls(size)
        }

        private const val KEY_DATABASE_VERSION = "database_version"
        private const val TYPE_DATABASE_INFO = "database_info"
    }
}
