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
    ): String {
        val attachmentId = UUID.randomUUID().toString()
        try {
            val outputStream = ByteArrayOutputStream()
            // The whole image is WEBP-encoded at quality 80 into memory before it becomes a blob.
            imageBitmap.compress(Bitmap.CompressFormat.WEBP, 80, outputStream)
            val inputStream = ByteArrayInputStream(outputStream.toByteArray())
            val document = Repo.getDocument(dreamId)?.toMutable()
            document?.setBlob(attachmentId, Blob("image/webp", inputStream))
            // A missing dream skips the save with no error, yet the new id is still returned.
            document?.let { Repo.collection.save(it) }
            outputStream.close()
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return attachmentId
    }
