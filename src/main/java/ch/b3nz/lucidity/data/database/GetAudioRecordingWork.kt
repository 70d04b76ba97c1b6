/*
 * Copies an audio blob from a dream document into the given file and returns that file. It returns
 * null when the dream or the attachment is missing, or when copying throws.
 */
package ch.b3nz.lucidity.data.database

import java.io.File
import java.io.FileOutputStream

suspend fun getAudioRecordingWork(dreamId: String, attachmentId: String, file: File) : File? {
                    try {
                        val document = Repo.getDocument(dreamId)
                        if (document != null) {
                            val attachment = document.getBlob(attachmentId)
                            if (attachment != null) {
                                val inputStream = attachment.contentStream
                                val outputStream = FileOutputStream(file)
                                // use closes the file stream after copying; if the blob has no
                                // content stream, the file is still created and returned without
                                // data.
                                outputStream.use { fos ->
                                    inputStream?.use {
                                        inputStream.copyTo(fos)
                                    }
                                }
                                outputStream.flush()
                                outputStream.close()
                                return file;
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return null;
                }
