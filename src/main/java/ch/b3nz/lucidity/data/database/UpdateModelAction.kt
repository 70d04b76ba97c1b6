package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Model
import com.couchbase.lite.MutableDocument

/**
 * Merges the model's values into its stored document and saves it.
 * Does nothing if there is no document for the model.
 */
internal fun Model.updateModelAction() {
    val document: MutableDocument = Repo.getDocument(documentId)?.toMutable() ?: return
    val props: MutableMap<String, Any?> = HashMap()
    // Stored fields are kept only for a document that has a revision; null values are dropped.
    if (document.revisionID != null) {
        for (key in document.keys) {
            val value = document.getValue(key)
            if (value != null) {
                props[key] = value
            }
        }
    }
    // Applied last, so the model's values win over stored ones for the same key.
    props.putAll(toMap())
    try {
        document.setData(props)
        Repo.collection.save(document)
    } catch (e: Exception) {
        // Save failures are passed on to the caller
        throw e
    }
}
