/*
 * Compresses a bitmap to WEBP and attaches it as a blob to an existing dream under a new random
 * key, then returns that key. Any failure, including a missing dream, gives null instead of an id.
 */
package ch.b3nz.lucidity.data.database

import android.graphics.Bitmap
import com.couchbase.lite.Blob
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.UUID

    suspend fun addDrawingWork(
        imageBitmap: Bitmap,
        dreamId: String
    ): String? {
        val attachmentId = UUID.randomUUID().toString()
        try {
            val outputStream = ByteArrayOutputStream()
            // Quality 80 on the 0 to 100 scale; the whole compressed image is held in memory as
            // bytes before it becomes the blob's input.
            imageBitmap.compress(Bitmap.CompressFormat.WEBP, 80, outputStream)
            val inputStream = ByteArrayInputStream(outputStream.toByteArray())
            val document = Repo.getDocument(dreamId)?.toMutable()
                ?: throw IOException("Dream not found: $dreamId")
            document.setBlob(attachmentId, Blob("image/webp", inputStream))
            // A missing dream is reported as an error and no id is returned.
            Repo.collection.save(document)
            outputStream.close()
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return attachmentId
    }
