/*
 * Reads a drawing blob from a dream and decodes it into a bitmap, with three possible outcomes. It
 * reports not found when the dream or the blob is absent, and an error when reading or decoding
 * throws. Otherwise it reports success with the decoded bitmap.
 */
package ch.b3nz.lucidity.data.database

import android.graphics.BitmapFactory
import android.util.Log
import ch.b3nz.lucidity.data.database.Repo.BlobResult

suspend fun getDrawingWork(dreamId: String, drawingAttachmentId: String): BlobResult {
                    val dream = Repo.getDocument(dreamId)
                    if (dream != null) {
                        val blob = dream.getBlob(drawingAttachmentId)
                        if (blob != null) {
                            val base = blob.length()
                            Log.d("Repo", "blob length: $base")
                            return try {
                                val stream = blob.contentStream
                                // The blob's stream is closed once decoding finishes, whether or
                                // not decoding succeeds.
                                val bm = stream.use { BitmapFactory.decodeStream(it) }
                                BlobResult.BlobSuccess(bm)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                BlobResult.BlobError
                            }
                        }
                    }
                    return BlobResult.BlobNotFound
                }
