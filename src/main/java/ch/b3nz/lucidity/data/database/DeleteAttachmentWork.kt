/*
 * Removes the blob stored under the attachment key from a dream and saves the dream; if the dream
 * is missing or the save fails, the error is only printed.
 */
package ch.b3nz.lucidity.data.database

import android.util.Log

suspend fun deleteAttachmentWork(attachmentId: String, dreamId: String) {
                    Log.d("Repo", "Repo: Deleting attachment $attachmentId from dream $dreamId")

                    val deleteObj = Repo.getDocument(dreamId)?.toMutable()
                    deleteObj?.remove(attachmentId)
                    try {
                        Repo.collection.save(deleteObj!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
