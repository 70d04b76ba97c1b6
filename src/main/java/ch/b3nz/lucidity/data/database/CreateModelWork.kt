/*
 * Saves a model as a brand-new document, letting the database generate an id when none is given,
 * and returns the id.
 */
package ch.b3nz.lucidity.data.database

import android.util.Log
import ch.b3nz.lucidity.data.models.Model
import com.couchbase.lite.MutableDocument

suspend fun createModelWork(documentId: String?, model: Model): String {
                    val doc = MutableDocument(documentId)
                    model.documentId = doc.id
                    doc.setData(model.getPropertiesAsMap())
                    // Save failures are silently ignored, so the id is returned even if nothing
                    // was stored.
                    try {
                        Repo.collection.save(doc)
                        Log.d("Repo", "Repo: created model " + model.typeProperty + " with id = " + doc.id)
                    } catch (e: Exception) {
                    }
                    return documentId ?: doc.id
                }
