/*
 * Lets the user import a file through one of three importers or export the journal in a chosen
 * format, with a preview that follows the selected format. An import button stores its importer
 * and opens the system file picker. The picked uri comes back in onActivityResult, which runs the
 * import off the main thread behind a spinner. For PDF, export sends the journal's HTML to the
 * printer; for every other format it asks the system to create a file and writes the formatted
 * dreams into it. The formatter field is shared by the preview, the start of an export and the
 * write.
 */
package ch.b3nz.lucidity.settings.importexport

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.settings.importexport.ImportsHelper.Importer
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.Analytics
import unnamed.RepoProvider

/**
 * Imports dreams from Obsidian, Luci and DreamKit files and exports the journal in the chosen
 * format, both through the Storage Access Framework. Reached from settings.
 */
class ImportExportFragment : BaseFragment() {

    enum class PreviewMode { TEXT, WEBVIEW }

    lateinit var previewContainerWebView: WebView
    lateinit var exportPreviewTextView: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var deleteOldDreamsCheckBox: CheckBox
    private lateinit var exportFormatRadioGroup: RadioGroup

    /**
     * Remembers which importer opened the picker until its result arrives; while it is null, an
     * import result is ignored.
     */
    private var importer: Importer? = null
    /**
     * CSV is the default, matching the fallback branch of the format radio group.
     */
    private var formatter: ExportFormatter = ExportFormatter.CsvFormatter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_import_export, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        deleteOldDreamsCheckBox = view.findViewById(R.id.deleteOldDreamsCheckBox)
        exportFormatRadioGroup = view.findViewById(R.id.exportFormatRadioGroup)
        exportPreviewTextView = view.findViewById(R.id.exportPreviewTextView)
        previewContainerWebView = view.findViewById(R.id.previewContainerWebView)
        view.findViewById<View>(R.id.importObsidianButton).setOnClickListener { startImport(ImportsHelper.ObsidianImporter(), "application/json") }
        view.findViewById<View>(R.id.importLuciButton).setOnClickListener { startImport(ImportsHelper.LuciImporter(), "application/json") }
        view.findViewById<View>(R.id.importDreamKitButton).setOnClickListener { startImport(ImportsHelper.DreamKitImporter(), "text/plain") }
        view.findViewById<View>(R.id.exportButton).setOnClickListener { startExport() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(toolbar, getString(R.string.settings_main_export_title))
        // Each change of format swaps the formatter and rebuilds the preview; an unknown button id
        // falls back to CSV.
        exportFormatRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            formatter = when (checkedId) {
                R.id.exportXmlRadioButton -> ExportFormatter.XmlFormatter()
                R.id.exportTxtRadioButton -> ExportFormatter.TxtFormatter()
                R.id.exportHtmlRadioButton -> ExportFormatter.Html()
                R.id.exportPdfRadioButton -> ExportFormatter.PdfFormatter()
                else -> ExportFormatter.CsvFormatter()
            }
            showPreview()
        }
        // Builds the preview for the initial formatter, before any format has been picked.
        showPreview()
    }

    override fun getScreenName(): String {
        return "Import & Export"
    }

    fun setPreviewMode(mode: PreviewMode) {
        // Exactly one of the two preview views is visible at a time.
        previewContainerWebView.visibility = if (mode == PreviewMode.WEBVIEW) View.VISIBLE else View.GONE
        exportPreviewTextView.visibility = if (mode == PreviewMode.TEXT) View.VISIBLE else View.GONE
    }

    private fun showPreview() {
        lifecycleScope.launch { generateExportPreview(formatter) }
    }

    private fun startImport(importer: Importer, mimeType: String) {
        this.importer = importer
        startActivityForResult(ImportsHelper.createOpenDocumentIntent(mimeType), IMPORT_REQUEST)
    }

    /**
     * PDF goes through the print framework; every other format is written to a file the user
     * creates.
     */
    private fun startExport() {
        Analytics.logEvent("clicked_export", mapOf("format" to formatter.extension))
        // Copied into a local so the PdfFormatter check can be smart-cast, and so the running
        // coroutine keeps the format chosen at the click even if the user switches formats.
        val formatter = formatter
        if (formatter is ExportFormatter.PdfFormatter) {
            lifecycleScope.launch {
                val html = formatter.format(RepoProvider.getRepo().retrieveAllDreams())
                HtmlPrinter.getInstance().startPrint(requireContext(), html, EXPORT_FILE_NAME)
            }
            return
        }
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = formatter.mimeType
            // Suggests a name such as dream_journal.csv when the CSV formatter is chosen.
            putExtra(Intent.EXTRA_TITLE, "$EXPORT_FILE_NAME.${formatter.extension}")
        }
        startActivityForResult(intent, EXPORT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        val uri = resultData?.data
        // A cancelled picker or a result without a uri ends here for both request codes.
        if (resultCode != Activity.RESULT_OK || uri == null) return
        if (requestCode == IMPORT_REQUEST) {
            val importer = importer ?: return
            // The dialog is not cancelable, so the user cannot dismiss the spinner while the
            // import runs.
            val spinnerDialog = MaterialAlertDialogBuilder(requireContext())
                .setView(R.layout.view_spinner)
                .setCancelable(false)
                .show()
            // The check box is read on the main thread before the work switches to the IO
            // dispatcher.
            val deleteOldDreams = deleteOldDreamsCheckBox.isChecked
            lifecycleScope.launch(Dispatchers.IO) {
                importAndReport(importer, uri, deleteOldDreams, spinnerDialog)
            }
        } else if (requestCode == EXPORT_REQUEST) {
            export(uri)
        }
    }

    private fun export(uri: Uri) {
        // Captured once, so the whole write uses the format selected when the result arrived, even
        // if the selection changes while it runs.
        val formatter = formatter
        lifecycleScope.launch {
            val content = formatter.format(RepoProvider.getRepo().retrieveAllDreams())
            // The write runs on the IO dispatcher; its boolean result picks the success or error
            // message for the snackbar.
            val saved = withContext(Dispatchers.IO) { formatter.save(requireContext(), uri, content) }
            val message = getString(if (saved) R.string.export_complete else R.string.settings_import_export_error)
            Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val IMPORT_REQUEST = 1
        private const val EXPORT_REQUEST = 2
        private const val EXPORT_FILE_NAME = "dream_journal"
    }
}
