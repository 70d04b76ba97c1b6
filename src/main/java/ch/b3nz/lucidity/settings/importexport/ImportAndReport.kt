/*
 * Runs the importer for the chosen file, optionally replacing existing dreams, then switches to
 * the main dispatcher to report the result and dismiss the spinner dialog.
 */
package ch.b3nz.lucidity.settings.importexport

import android.net.Uri
import androidx.appcompat.app.AlertDialog
import ch.b3nz.lucidity.settings.importexport.ImportsHelper.Importer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImportExportFragment.importAndReport(
    importer: Importer,
    uri: Uri,
    deleteOldDream: Boolean,
    spinnerDialog: AlertDialog
) {
    val context = requireContext()
    val importResult = importer.importDreams(context, uri, deleteOldDream)

    withContext(Dispatchers.Main) {
        showImportResult(importResult, spinnerDialog)
    }

}
