/*
 * Copies the blobs named by the source dream's drawing and audio ids onto another stored document,
 * then saves that document.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Dream
import com.couchbase.lite.MutableDocument

suspend fun transferAttachments(fromDream: Dream, toDreamId: String) {
    logger { "Repo: Transferring attachments from ${fromDream.documentId} to $toDreamId" }

    val oldDoc = Repo.getDocument(fromDream.documentId)
    val newDream = Repo.getDocument(toDreamId)

    val newDreamMutable: MutableDocument? = newDream?.toMutable()

    try {
        val keys = fromDream.drawingIds + fromDream.audioIds

        // No keys means no save, so the target document is left unchanged.
        if (keys.isEmpty()) return

        keys.forEach { key ->
            val blob = oldDoc?.getBlob(key)
            logger { "Repo: transferring attachment $key" }
            newDreamMutable?.setBlob(key, blob)
        }

        // a missing target document fails here and is reported by the catch below
        Repo.collection.save(newDreamMutable!!)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
