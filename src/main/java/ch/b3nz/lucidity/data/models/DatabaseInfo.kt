package ch.b3nz.lucidity.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * This model contains only information about the database itself, namely its version.
 * @property documentId the id of the document.
 * @property databaseVersion the version of the database.
 */
@Parcelize
data class DatabaseInfo(
    private var documentId: String = "",
    private var databaseVersion: Int = 0,
) : Model(), Parcelable {
    constructor(propertiesMap: Map<String, Any?>) : this() {
        updateFromMap(propertiesMap)
    }

    override fun toMap(): Map<String, Any> = HashMap<String, Any>().apply {
        put("type", getTypeProperty())
        put(KEY_DATABASE_VERSION, databaseVersion)
    }

    override fun getTypeProperty(): String = TYPE_DATABASE_INFO

    override fun getDocumentId(): String = documentId

    override fun setDocumentId(documentId: String) {
        this.documentId = documentId
    }

    fun updateFromMap(properties: Map<String, Any?>) {
        // A key that is present but mapped to null throws here, because getOrDefault returns the
        // null rather than the default.
        setDocumentId(properties.getOrDefault("_id", "") as String)
        createdOn = properties.getOrDefault("created_on", "") as String
        // Only a Long is accepted, and any other numeric type throws ClassCastException. toInt
        // keeps the low 32 bits, so 4294967297L becomes 1.
        databaseVersion = (properties.getOrDefault(KEY_DATABASE_VERSION, 0L) as Long).toInt()
    }

    fun getDatabaseVersion() = databaseVersion

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DatabaseInfo) return false

        if (this.getDocumentId() != other.getDocumentId()) return false
        if (databaseVersion != other.databaseVersion) return false

        return true
    }

    override fun hashCode(): Int {
        return documentId.hashCode() * 31 + databaseVersion.hashCode()
    }

    override fun toString(): String {
        return "DatabaseInfo(documentId=$documentId, databaseVersion=$databaseVersion)"
    }

    companion object {
        private const val KEY_DATABASE_VERSION = "database_version"
        private const val TYPE_DATABASE_INFO = "database_info"
    }
}
