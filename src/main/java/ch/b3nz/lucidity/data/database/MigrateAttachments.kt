package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Dream

suspend fun migrateAttachments(doc: Dream) {
    // Moves the entries of the "_attachments" dictionary into blob properties of the document
    try {
        // Each drawing and audio id is both the attachment key and the blob property it is copied
        // to.
        val mutableDoc = (doc.drawingIds + doc.audioIds).let { attachmentUrls ->
            val document = Repo.getDocument(doc.documentId)?.toMutable()
            val attachmentsDict = document?.getDictionary("_attachments")

            attachmentUrls.forEach { url ->
                val blob = attachmentsDict?.getBlob(url)
                document?.setBlob(url, blob)  // save actual binary content to new storage
                "Repo: migrated attachment to blob: $url"
            }
            document?.remove("_attachments")  // remove the old attachments dictionary
            document
        }

        // A missing document throws here; the error is printed and nothing is saved.
        Repo.collection.save(mutableDoc!!)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
