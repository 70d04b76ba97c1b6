package unnamed

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * The Drive backup file: the backup entries, serialized by BackupSerializer, as one zip entry.
 */
object BackupZip {
    private const val ENTRY_NAME = "backup"

    fun zip(entries: List<Map<String, Any?>>): ByteArray {
        val data = BackupSerializer.serialize(entries) ?: throw IOException("The backup entries could not be serialized")
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry(ENTRY_NAME))
            zip.write(data)
            zip.closeEntry()
        }
        return bytes.toByteArray()
    }

    /** Null when the entries cannot be serialized. */
    fun zipOrNull(entries: List<Map<String, Any?>>): ByteArray? = try {
        zip(entries)
    } catch (e: IOException) {
        null
    }

    /** Null when the stream holds no backup entry. */
    fun unzip(input: InputStream): List<Map<String, Any?>>? {
        ZipInputStream(input).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: return null
                if (entry.name == ENTRY_NAME) return BackupSerializer.deserialize(zip)
            }
        }
    }
}
