/*
 * Shows the outcome of an import as a long Snackbar: the imported dream count on success, or the
 * localised error text plus the throwable's message on failure.
 */
package ch.b3nz.lucidity.settings.importexport

import androidx.appcompat.app.AlertDialog
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.settings.importexport.ImportsHelper.ImportResult
import ch.b3nz.lucidity.settings.importexport.ImportsHelper.ImportResult.Error as ErrorResult
import ch.b3nz.lucidity.settings.importexport.ImportsHelper.ImportResult.Success as SuccessResult
import com.google.android.material.snackbar.Snackbar
import unnamed.Analytics

internal fun ImportExportFragment.showImportResult(
    importResult: ImportResult,
    spinnerDialog: AlertDialog
) {
    if (importResult is SuccessResult) {
        spinnerDialog.dismiss()
        val successMessage = getString(R.string.import_complete, importResult.dreamCount)
        Snackbar.make(requireView(), successMessage, Snackbar.LENGTH_LONG).show()
    } else if (importResult is ErrorResult) {
        spinnerDialog.dismiss()
        val message = importResult.throwable.message
        // When the throwable has no message, the log entry falls back to a fixed text.
        Analytics.i(message ?: "Import error")
        val errorMessage =
            getString(R.string.settings_import_export_error) + " ${importResult.throwable.message}"
        Snackbar.make(requireView(), errorMessage, Snackbar.LENGTH_LONG).show()
    }
}
