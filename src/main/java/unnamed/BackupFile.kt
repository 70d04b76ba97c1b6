package unnamed

import com.google.api.services.drive.model.File

/**
 * A backup file on Google Drive: its Drive id, name, creation time (epoch ms) and size in bytes.
 */
class BackupFile(val id: String, val fileName: String, val createdTime: Long, val size: Long) {
    companion object {
        @JvmStatic
        fun fromDriveFile(file: File) =
            BackupFile(file.id, file.name, file.createdTime?.value ?: 0L, file.getSize() ?: 0L)
    }
}
