/*
 * Runs a settings screen that saves the app's data to a document the user picks and loads it back
 * again. To back up, the screen counts dreams and builds a file name. It then opens the system
 * create-document picker and, on result code 1, serializes the repository off the main thread and
 * writes the bytes through a file descriptor. To restore, an open-document picker returns on code
 * 2, and a confirmation dialog sets the shared deleteExistingData flag. The file is then
 * deserialized, the repository is optionally purged and the entries are recreated. Premium
 * entitlement changes switch which handler the Drive button uses.
 */
package ch.b3nz.lucidity.settings.backup

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.FontTextView
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.Analytics
import unnamed.BackupSerializer
import unnamed.DateUtils
import unnamed.DriveBackupLauncher
import androidx.core.content.pm.PackageInfoCompat
import unnamed.PaywallConfig
import unnamed.RepoProvider

/**
 * Implements PremiumListener, so onPremiumChanged is the only place where the Drive button gets
 * its click handler.
 */
class BackupFragment : BaseFragment(), PremiumListener {

    /**
     * Each view field is assigned in onCreateView, and any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var rootView: View
    private lateinit var backupBtn: AppCompatButton
    private lateinit var backupAttachmentsCheckBox: AppCompatCheckBox
    private lateinit var backupSizeEstimateTextView: FontTextView
    private lateinit var restoreBtn: AppCompatButton
    private lateinit var deviceNameEditText: EditText
    private lateinit var driveBtn: Button
    private lateinit var driveProGemIcon: AppCompatImageView
    private lateinit var driveRestoreButton: Button

    /**
     * Read by restoreBackup only after the file has been deserialized, so the checkbox state at
     * that moment is the one that counts.
     */
    private var deleteExistingData: Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_settings_backup, container, false)

        toolbar = view.findViewById(R.id.toolbar)

        rootView = view.findViewById(R.id.settingsRootLayout)
        backupBtn = view.findViewById(R.id.exportButton)
        backupAttachmentsCheckBox = view.findViewById(R.id.backupAttachmentsCheckBox)
        backupSizeEstimateTextView = view.findViewById(R.id.backupSizeEstimateTextView)
        restoreBtn = view.findViewById(R.id.importButton)
        driveBtn = view.findViewById(R.id.driveButton)
        driveRestoreButton = view.findViewById(R.id.driveRestoreButton)
        deviceNameEditText = view.findViewById(R.id.deviceNameEditText)
        driveProGemIcon = view.findViewById(R.id.driveProGemView)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.settings_backup_title)

        setupToolbar(toolbar, title)

        backupBtn.setOnClickListener { onBackupNowClicked(it) }
        restoreBtn.setOnClickListener { onRestoreClicked(it) }

        val prefs = AppPreferences.getInstance()
        deviceNameEditText.setText(prefs.driveDeviceName)
        // The listener fires both when focus is gained and when it is lost, so the name is saved
        // and logged on each change.
        deviceNameEditText.setOnFocusChangeListener { view, hasFocus ->
            onDeviceNameFocusChanged(view, hasFocus)
        }

        // Each toggle re-runs the size estimate, because the attachment choice changes what gets
        // serialized.
        backupAttachmentsCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            OnBackupAttachmentsToggled(
                compoundButton,
                isChecked
            )
        }

        // update the backup size estimate text
        estimateBackupSize()
    }

    /**
     * Estimates the size by doing a full serialization on the IO dispatcher and formatting the
     * byte count. Each call launches a new coroutine without cancelling earlier ones, so whichever
     * finishes last sets the text.
     */
    private fun estimateBackupSize() {
        backupSizeEstimateTextView.text = getString(R.string.settings_backup_sized_estimating)
        lifecycleScope.launch(Dispatchers.IO) {
            val shouldBackupAttachments = backupAttachmentsCheckBox.isChecked
            val repo = RepoProvider.getRepo()

            // The flag passed is the negation of the checkbox, matching the same call in
            // startBackup.
            val list = repo.getListOfAllModelPropertiesMap(!shouldBackupAttachments)
            val backupData = BackupSerializer.serialize(list)

            // Switches back to Main for the view update. requireContext throws if the fragment has
            // been detached by then.
            withContext(Dispatchers.Main) {
                val ctx = requireContext()
                val formattedSize = Formatter.formatShortFileSize(
                    ctx,
                    backupData?.size?.toLong() ?: 0L
                )
                backupSizeEstimateTextView.text =
                    getString(R.string.settings_backup_size_estimate, formattedSize)
            }
        }
    }

    override fun getScreenName(): String {
        return "Backup & Restore"
    }

    /**
     * Falls back to an empty string when the package lookup throws NameNotFoundException, so the
     * file name still builds.
     */
    private fun getAppVersionName(): String {
        val pInfo: PackageInfo?

        var versionName = ""

        try {
            pInfo = requireContext().getPackageManager().getPackageInfo(requireContext().packageName, 0)
            versionName = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    /**
     * Replaces the click listener each time entitlements arrive, so the most recent call decides
     * between the paid and free handlers.
     */
    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        if (entitlements.hasAnyAccess()) {
            driveBtn.setOnClickListener { onDriveBackupClicked(it) }
            driveProGemIcon.visibility = View.GONE
        } else {
            driveBtn.setOnClickListener { onDriveBackupClickedFree(it) }
            driveProGemIcon.visibility = View.VISIBLE
        }
    }

    private fun onDriveBackupClicked(view: View) {
        Analytics.logEvent("clicked_google_drive_backup")
        val activity = requireContext()
        DriveBackupLauncher.launch(activity)
    }

    /**
     * With the pro wall enabled it navigates to the subscription screen, and nothing happens if no
     * nav controller is found. Otherwise it opens the get-pro screen tagged with the action name.
     */
    private fun onDriveBackupClickedFree(view: View) {
        if (PaywallConfig.isProWallEnabled()) {
            Analytics.logEventWithProperties("showed_get_pro_wall", mapOf("for_action" to "google_drive_backup"))
            val controller = findNavControllerForFragment(R.id.backupFragment)
            controller?.navigate(BackupFragmentDirections.actionBackupFragmentToSubscriptionFragment())
        } else {
            showGetProScreen("google_drive_backup")
        }
    }

    private fun onBackupNowClicked(view: View) {
        Analytics.logEvent("clicked_backup_now")
        startBackupProcess()
    }

    private fun onRestoreClicked(view: View) {
        Analytics.logEvent("clicked_restore_backup")
        launchRestorePicker()
    }

    /**
     * lifecycleScope.launch runs on the main dispatcher here. The dream count is used only to
     * build the file name.
     */
    private fun startBackupProcess() {
        lifecycleScope.launch {
            val repo = RepoProvider.getRepo()
            val allDreamsCount = repo.retrieveAllDreams().size
            val backupName = buildBackupFileName(allDreamsCount)
            launchCreateDocument(backupName)
        }
    }

    /**
     * The initial location is only sent on API 26 and above. The generic binary MIME type keeps
     * the provider from assuming a text format.
     */
    private fun launchCreateDocument(fileName: String, initialUri: Uri = Uri.parse("/")) {
        val intent =
            Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)

                type = "application/octet-stream"

                putExtra(Intent.EXTRA_TITLE, fileName)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
                }
            }

        // request code 1: a backup file is being created
        startActivityForResult(intent, 1)
    }

    private fun launchRestorePicker() {
        launchOpenDocument()
    }

    /**
     * For a date string D, version name 1.2 and 40 dreams this gives
     * lucidityBackup_D_1.2_40.lucidity.
     */
    private fun buildBackupFileName(dreams: Int): String {
        return "lucidityBackup_${DateUtils.INSTANCE.nowIntDateString}_${getAppVersionName()}_${dreams}.lucidity"
    }

    private fun launchOpenDocument(initialUri: Uri = Uri.parse("/")) {
        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
                }
            }
        // request code 2: a backup file is being picked for restore
        startActivityForResult(intent, 2)
    }

    /**
     * A cancelled picker returns a result code other than RESULT_OK and is ignored, and so is a
     * result whose data URI is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)

        if (requestCode == 1 &&
                        resultCode == Activity.RESULT_OK &&
                        resultData != null
        ) {
            if (resultData != null) {
                val backupUri = resultData.data
                backupUri?.let { startBackup(it) }
            }
        } else if (requestCode == 2 &&
                        resultCode == Activity.RESULT_OK &&
                        resultData != null
        ) {
            val uri = resultData.data
            uri?.let { showRestoreConfirmDialog(it) }
        }
    }

    /**
     * The dialog checkbox starts unchecked, matching the false value set just before, so the flag
     * and the box agree until the user toggles it. The negative button has no handler and only
     * closes the dialog.
     */
    private fun showRestoreConfirmDialog(uri: Uri) {
        deleteExistingData = false
        MaterialDialog.Builder(requireContext())
                .title(getString(R.string.restore_backup_title))
                .content(getString(R.string.restore_backup_content))
                .positiveText(getString(R.string.restore_backup_positive))
                .negativeText(getString(R.string.restore_backup_negative))
                .onPositive { dialog, _ -> onRestoreConfirmed(uri, dialog) }
                .checkBoxPromptRes(
                    R.string.restore_backup_prompt,
                    false,
                    { buttonView, isChecked -> OnDeleteExistingToggled(buttonView, isChecked) }
                )
                .show()
    }

    /**
     * Shows a non-cancelable spinner before any work starts. The success branch, the failed-write
     * branch and the null-data branch each dismiss it before showing a snackbar.
     */
    private fun startBackup(uri: Uri) {

        val progressDialog = createSpinnerDialog()

        lifecycleScope.launch {
            // The checkbox is read on the main thread before switching to IO.
            val shouldBackupAttachments = backupAttachmentsCheckBox.isChecked
            val backupData = withContext(Dispatchers.IO) {
                val repo = RepoProvider.getRepo()

                val list = repo.getListOfAllModelPropertiesMap(!shouldBackupAttachments)
                BackupSerializer.serialize(list)
            }

            // A null serialization result or a failed write is reported as a failed backup.
            backupData?.let {
                // FileNotFoundException is a subclass of IOException, so an open failure rethrown
                // by writeBackupToUri also yields false here.
                val written = try {
                    withContext(Dispatchers.IO) { writeBackupToUri(uri, it) }
                    true
                } catch (e: IOException) {
                    false
                }
                progressDialog.dismiss()
                if (written) {
                    showBackupSaved(uri)
                } else {
                    Snackbar.make(rootView, getString(R.string.backup_failed), Snackbar.LENGTH_LONG)
                            .show()
                }
            }
                    ?: run {
                        progressDialog.dismiss()
                        Snackbar.make(rootView, getString(R.string.backup_failed), Snackbar.LENGTH_LONG)
                                .show()
                    }
        }
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the spinner while work
     * runs. Callers must dismiss it themselves.
     */
    private fun createSpinnerDialog(): AlertDialog {
        return MaterialAlertDialogBuilder(requireContext())
                .setView(R.layout.view_spinner)
                .setCancelable(false)
                .show()
    }

    /**
     * Opens in "w" mode. A null descriptor throws FileNotFoundException. Open and write exceptions
     * are printed and passed to the caller.
     */
    private fun writeBackupToUri(uri: Uri, bytes: ByteArray) {
        try {
            val pfd: ParcelFileDescriptor =
                requireActivity().contentResolver.openFileDescriptor(uri, "w")
                    ?: throw FileNotFoundException("Could not open file descriptor")

            // The nested use blocks close the stream and then the descriptor, even when the write
            // throws.
            pfd.use {
                FileOutputStream(it.fileDescriptor).use { stream -> stream.write(bytes) }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }

    private fun showBackupSaved(uri: Uri) {
        Snackbar.make(rootView, getString(R.string.success_backup_saved), Snackbar.LENGTH_LONG)
                .show()
    }

    /**
     * The long version code is narrowed to Int and passed to createFromListOfAllModelPropertiesMap
     * along with the deserialized entries.
     */
    private fun restoreBackup(uri: Uri) {
        val progressDialog = createSpinnerDialog()

        lifecycleScope.launch {
            val versionCode =
                PackageInfoCompat.getLongVersionCode(
                                requireActivity()
                                        .packageManager
                                        .getPackageInfo(
                                                requireActivity().applicationContext.packageName,
                                                0
                                        )
                        )
                        .toInt()

            // The onSuccess and onFailure blocks run on the main dispatcher after readDataFromUri
            // returns from IO, so the purge and create calls run there too.
            readDataFromUri(uri)
                    .onSuccess {
                        val repo = RepoProvider.getRepo()

                        // Existing dreams are deleted only after the file has been read. This
                        // depends on the checkbox state chosen in the restore dialog.
                        if (deleteExistingData) {
                            repo.purgeAllDocuments()
                        }

                        // The returned count feeds both the success message and the analytics
                        // event.
                        val count = repo.createFromListOfAllModelPropertiesMap(it, versionCode)

                        progressDialog.dismiss()
                        Snackbar.make(
                                        rootView,
                                        getString(R.string.restore_backup_success_message, count),
                                        Snackbar.LENGTH_LONG
                                )
                                .show()

                        Analytics.logEventWithParams(
                            "restore_from_backup_file",
                            mapOf("dream_count" to count)
                        )
                    }
                    .onFailure {
                        progressDialog.dismiss()
                        // The exception message is appended after a colon. A failure with a null
                        // message shows the text "null".
                        Snackbar.make(
                                        rootView,
                                        getString(R.string.restore_backup_error_message) +
                                                ": " +
                                                it.message,
                                        Snackbar.LENGTH_LONG
                                )
                                .show()
                        Analytics.logEvent("error_while_restoring_backup_file")
                    }
        }
    }

    /**
     * Only the dialog's positive button reaches this, so restoring always follows the confirmation
     * dialog.
     */
    private fun onRestoreConfirmed(uri: Uri, dialog: MaterialDialog) {
        restoreBackup(uri)
    }

    /**
     * Turns every outcome into a Result. A null stream, a null deserialization and any thrown
     * Exception each become a failure, which restoreBackup shows via onFailure.
     */
    private suspend fun readDataFromUri(uri: Uri): Result<List<Map<String, Any?>>> {
        return withContext(Dispatchers.IO) {
            try {
                val inputStream =
                    requireActivity().contentResolver.openInputStream(uri)
                            ?: return@withContext Result.failure(IOException("Could not open input stream"))

                // use closes the input stream whether deserialization returns or throws.
                inputStream.use {
                    val backupData = BackupSerializer.deserialize(it)
                    if (backupData != null) {
                        Result.success(backupData)
                    } else {
                        Result.failure(Exception("Could not deserialize the input stream"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Result.failure(e)
            }
        }
    }

    private fun onDeviceNameFocusChanged(view: View, hasFocus: Boolean) {
        // The trim predicate strips characters up to and including space at both ends, so "  My
        // phone \n" becomes "My phone".
        val newName = deviceNameEditText.text.toString().trim { it <= ' ' }
        Analytics.logEventWithParams("clicked_change_device_name", mapOf("device_name" to newName))

        AppPreferences.getInstance().driveDeviceName = newName
    }

    /**
     * Logs the screen name rather than the new checkbox state, then recomputes the estimate for
     * the new attachment choice.
     */
    private fun OnBackupAttachmentsToggled(compoundButton: CompoundButton, isChecked: Boolean) {
        Analytics.logEventWithParams(
            "toggled_backup_attachments",
            mapOf("from_screen" to getScreenName())
        )
        estimateBackupSize()
    }

    /**
     * Reset to false each time the restore dialog is shown, then set here from its checkbox.
     */
    private fun OnDeleteExistingToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        deleteExistingData = isChecked
    }
}
