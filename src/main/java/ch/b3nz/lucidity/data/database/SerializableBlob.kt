/*
 * Converts a Couchbase Lite Blob's bytes and content type to a form that Java serialization can
 * carry, and rebuilds a Blob from it. Custom readObject and writeObject keep the two fields in a
 * fixed order.
 */
package ch.b3nz.lucidity.data.database

import com.couchbase.lite.Blob

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Serializable form of a [Blob]
 */
class SerializableBlob(
    private var blobContent: ByteArray?,
    private var contentType: String,
) : Serializable {

    companion object {
        private const val serialVersionUID = 117787493266722491L
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        // Fields must be read in the order writeObject wrote them, or the casts fail.
        blobContent = ois.readObject() as ByteArray?
        contentType = ois.readObject() as String
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(blobContent)
        oos.writeObject(contentType)
    }

    /**
     * Gives null when no bytes were stored, because a Blob needs content.
     */
    fun toBlob(): Blob? {
        return if (blobContent != null) {
            Blob(contentType, blobContent!!)
        } else {
            null
        }
    }
}
