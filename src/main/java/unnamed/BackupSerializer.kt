package unnamed

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The backup file: the repository's property maps of all documents (attachments as
 * SerializableBlob), written with Java serialization.
 */
object BackupSerializer {

    /** Null when an entry cannot be serialized. */
    fun serialize(entries: List<Map<String, Any?>>): ByteArray? {
        return try {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(ArrayList(entries.map { entry -> HashMap(entry) })) }
            bytes.toByteArray()
        } catch (e: IOException) {
            Analytics.logException(e)
            null
        }
    }

    /** Null when the stream holds no list of entries. */
    @Suppress("UNCHECKED_CAST")
    fun deserialize(input: InputStream): List<Map<String, Any?>>? {
        return ObjectInputStream(input).readObject() as? List<Map<String, Any?>>
    }
}
