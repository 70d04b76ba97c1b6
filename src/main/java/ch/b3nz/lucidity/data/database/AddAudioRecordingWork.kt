/*
 * Stores an audio file as a blob on an existing dream document under a freshly generated random
 * key, and returns that key so the recording can be found later. The file is streamed into the
 * blob, and the document is saved while the stream is still open. Errors are printed rather than
 * thrown, and the generated key is returned in every case.
 */
package ch.b3nz.lucidity.data.database

import com.couchbase.lite.Blob
import com.couchbase.lite.Collection
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.UUID

// dream at dreamId will have the audio file with the name attachmentId.
                    suspend fun addAudioRecordingWork(file: File, dreamId: String): String {
                        val attachmentId = UUID.randomUUID().toString()
                        try {
                            FileInputStream(file).use { inputStream ->
                            val document = Repo.getDocument(dreamId)?.toMutable()

                            document?.setBlob(attachmentId, Blob("audio/3gpp", inputStream))

                            val collection: Collection = Repo.collection
                            collection.save(document!!)

                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                        return attachmentId
                    }
