/*
 * Deletes a document by id and reports the outcome: true only when the document existed and the
 * delete did not throw, and false when it is missing or any exception occurs.
 */
package ch.b3nz.lucidity.data.database

import android.util.Log

suspend fun deleteModelWork(documentId: String): Boolean {
                    return try {
                        val doc = Repo.getDocument(documentId)
                        if (doc != null) {
                            Repo.collection.delete(doc)
                            Log.d("Repo", "Deleted document with id=$documentId")
                            true
                        } else {
                            Log.d("Repo", "Document with id=$documentId not found")
                            false
                        }
                    } catch (e: Exception) {
                        false
                    }
                }
