/*
 * Merges a model, and optionally some named blobs, into a document, creating the document when no
 * stored one matches the id. Existing values survive unless the model's property map sets the same
 * key. Blobs are applied last. The document id is returned whether or not the save succeeded.
 */
package ch.b3nz.lucidity.data.database

import android.util.Log
import ch.b3nz.lucidity.data.models.Model
import com.couchbase.lite.Blob
import com.couchbase.lite.MutableDocument
import java.util.HashMap

suspend fun createOrUpdateModelWork(
                    documentId: String?,
                    model: Model,
                    blobs: Map<String, Blob>?
                ): String {
                    // an empty id on the model counts as no id
                    val id = documentId ?: model.documentId.takeIf { it.isNotEmpty() }
                    // With no usable id, a new document gets a generated id.
                    val doc = if (id == null) {
                        MutableDocument(null as String?)
                    } else {
                        // An id that is not stored yet gives a new document under exactly that id.
                        Repo.getDocument(id)?.toMutable() ?: MutableDocument(id)
                    }
                    model.documentId = doc.id
                    val data = HashMap<String?, Any?>()
                    // Only a document already in the database has a revision, so only then are its
                    // old values copied; null values are logged and dropped. Example: stored {a=1,
                    // b=2} and model map {b=3} give {a=1, b=3}.
                    if (doc.revisionID != null) {
                        for (key in doc.keys) {
                            if (doc.getValue(key) == null) Log.d("Repo", "Repo:null key creating " + model.typeProperty + " with id = " + model.documentId + ": " + key)
                            doc.getValue(key)?.let { data[key] = it }
                        }
                        Log.d("Repo", "Repo: updating " + model.typeProperty + " with id = " + model.documentId)
                    } else Log.d("Repo", "Repo: creating " + model.typeProperty + " with id = " + model.documentId)
                    data.putAll(model.getPropertiesAsMap())
                    doc.setData(data)
                    if (blobs != null) {
                        for ((key, value) in blobs) {
                            Log.d("Repo", "Repo: adding blob " + key + " to " + model.documentId + " " + value.length())
                            doc.setBlob(key, value)
                        }
                    }

                    try {
                        val collection = Repo.collection
                        collection.save(doc)
                    } catch (e: Exception) {
                        Log.d("Repo", "Error while creating or updating ${model.documentId}")
                    }

                    return doc.id
                }
