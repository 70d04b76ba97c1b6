/*
 * Shows the Drive backups kept in the app's hidden appDataFolder and lets the user create, delete
 * and restore them, and shows an estimate of the backup size. Drive calls are blocking, so they
 * run in lifecycleScope coroutines switched to Dispatchers.IO, and their results come back to the
 * main dispatcher to update the adapter, progress bar and snackbars. Each Drive call builds a
 * fresh client from the last signed-in Google account. A restore first uploads a temporary copy of
 * the current data. If the restore throws, it restores that copy once, with isRollingBack as the
 * guard.
 */
package ch.b3nz.lucidity.settings.backup

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.Formatter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseActivity
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.FontTextView
import ch.b3nz.lucidity.utils.MiscUtils.resolveThemeInt
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.client.http.ByteArrayContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import unnamed.Analytics
import unnamed.BackupFile
import unnamed.BackupZip
import unnamed.DateUtils
import unnamed.RepoProvider
import unnamed.ThemeHelper
import com.mikepenz.iconics.utils.inflateWithIconics
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Acts as the click listener for its own BackupAdapter, so a tap opens the restore dialog and a
 * long press opens the delete dialog.
 */
class DriveBackupActivity : BaseActivity(), BackupAdapter.OnItemClickListener {

    private lateinit var toolbar: Toolbar
    private lateinit var rootView: ViewGroup
    private lateinit var backupSizeTextView: FontTextView
    private lateinit var backupAttachmentsCheckbox: AppCompatCheckBox
    private lateinit var progressBar: MaterialProgressBar

    private lateinit var fab: FloatingActionButton
    private lateinit var adapter: BackupAdapter
    private lateinit var recyclerView: RecyclerView

    /**
     * Holds the attachments choice from the restore dialog. Both restoreBackup and the temporary
     * backup in createBackupFile read it after the dialog closes.
     */
    private var withAttachments: Boolean = false
    /**
     * Holds the most recent dialog from showLoadingDialog, so dismissLoadingDialog can close it.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Is true only while a rollback restore runs, so a failure inside the rollback does not start
     * another one.
     */
    private var isRollingBack: Boolean = false

    override fun supportsBackNavigation(): Boolean {
        return true
    }

    override fun onBackPressed() {
        closeWithTransition()
    }

    override fun getScreenName(): String {
        return "Drive Backup"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drive_backup)
        // Keeps the screen in the orientation family it opened in. The SENSOR variants still allow
        // a 180° flip inside that family.
        lockOrientation()

        rootView = findViewById(R.id.activity_root)
        toolbar = findViewById(R.id.toolbar)
        fab = findViewById(R.id.fab)
        recyclerView = findViewById(R.id.list)
        progressBar = findViewById(R.id.progress_bar)
        backupAttachmentsCheckbox = findViewById(R.id.backupAttachmentsCheckbox)
        backupSizeTextView = findViewById(R.id.backupSizeTextView)

        ViewCompat.setElevation(toolbar, 5f)

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.title = getString(R.string.action_drive_restore)
        toolbar.setNavigationOnClickListener(this::onBackNavigationClicked)
        setSupportActionBar(toolbar)

        // The fab stays disabled until onSignedInGoogle has finished its first list fetch. After
        // that it is enabled even if the fetch failed and returned an empty list.
        fab.isEnabled = false
        fab.setOnClickListener(this::onCreateBackupClicked)

        adapter = BackupAdapter(this, R.drawable.card_background_state_selector, this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )

        val globalBackgroundColor = resolveThemeInt(R.attr.colorSurface)
        window.statusBarColor = globalBackgroundColor
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = ThemeHelper.isLightTheme()

        restoreState()

        // The listener is attached after restoreState, so a checked change made while restoring
        // does not log or re-estimate. One estimate then runs here explicitly.
        backupAttachmentsCheckbox.setOnCheckedChangeListener(this::onBackupAttachmentsCheckedChanged)
        estimateBackupSize()

    }

    private fun onBackNavigationClicked(it: View) {
        closeWithTransition()
    }

    private fun onCreateBackupClicked(view: View) {
        Analytics.logEvent("clicked_create_drive_backup")
        backupNow()
    }

    private fun onBackupAttachmentsCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        Analytics.logEventWithParams(
            "toggled_backup_attachments",
            mapOf("from_screen" to getScreenName())
        )
        estimateBackupSize()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflateWithIconics(this, R.menu.backup_screen, menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.sign_out -> {
                Analytics.logEvent("clicked_sign_out_google_drive")
                signOutGoogle {
                    finish()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs on the main dispatcher. The progress bar replaces the list while fetchBackupFiles
     * suspends on IO, then the list is shown again with the fetched items.
     */
    override fun onSignedInGoogle() {
        lifecycleScope.launch {
            showProgress()
            val backups = fetchBackupFiles()
            adapter.replaceItems(backups)
            fab.isEnabled = true
            showList()
        }

        // The non-null assertion requires a signed-in account. Without one this throws.
        val account = GoogleSignIn.getLastSignedInAccount(this)!!
        toolbar.subtitle = account.email
    }

    /**
     * Measures the size by zipping the full repository data in memory, the same way
     * createBackupFile does, but without uploading it.
     */
    private fun estimateBackupSize() {
        backupSizeTextView.setText(getString(R.string.text_label_loading))

        lifecycleScope.launch(Dispatchers.IO) {
            val withAttachment = backupAttachmentsCheckbox.isChecked
            // The argument is the negation of "include attachments". For example, a checked box
            // passes false.
            val entries = RepoProvider.getRepo().getListOfAllModelPropertiesMap(!withAttachment)
            val backupJson = BackupZip.zipOrNull(entries)

            // A null zip result is shown as 0 bytes rather than as an error.
            val formattedSize = Formatter.formatShortFileSize(
                this@DriveBackupActivity,
                backupJson?.size?.toLong() ?: 0L
            )

            withContext(Dispatchers.Main) {
                backupSizeTextView.setText(getString(R.string.info_message_backup_file_size, formattedSize))
            }

            Analytics.logEventWithParams(
                "showed_backup_file_size",
                mapOf(
                    "is_with_attachments" to withAttachment,
                    "backup_file_size" to (backupJson?.size?.toLong() ?: 0L),
                )
            )

        }
    }

    private fun lockOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * The dialog cannot be cancelled, so the user cannot leave it while the backup upload is
     * running.
     */
    private fun showLoadingDialog() {
        loadingDialog = MaterialAlertDialogBuilder(this)
            .setView(R.layout.dialog_loading_content)
            .setCancelable(false)
            .show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun showProgress() {
        recyclerView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    private fun showList() {
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * The fade animation is applied after finish, which is when overridePendingTransition takes
     * effect.
     */
    private fun closeWithTransition() {
        finish()
        overridePendingTransition(R.anim.activity_fade_enter, R.anim.activity_fade_exit)
    }

    /**
     * Lists the zip backups in the Drive appDataFolder, newest first.
     *
     * @return the backup files, or an empty list if the request failed.
     */
    private suspend fun fetchBackupFiles(): List<BackupFile> = withContext(Dispatchers.IO) {
        // The query filters only on the zip MIME type, so temporary TMP_ backups uploaded by
        // restoreBackup also appear in the list.
        return@withContext try {
            val drive = getDriveService()
            val result = drive.files().list()
                .setFields("*")
                .setSpaces("appDataFolder")
                .setQ("mimeType='application/zip'")
                .setOrderBy("createdTime desc")
                .execute()

            result.files.map { BackupFile.fromDriveFile(it) }
        } catch (userRecoverableAuthIOException: UserRecoverableAuthIOException) {
            // An auth error that the user can recover from launches the consent screen the
            // exception carries. The list is still returned empty, so it has to be fetched again
            // later to show the backups.
            Analytics.logException(userRecoverableAuthIOException)
            showMessage(getString(R.string.error_message_authorization_fail))
            this@DriveBackupActivity.startActivityForResult(
                userRecoverableAuthIOException.intent,
                10006
            )

            emptyList()
        } catch (io: IOException) {
            Analytics.logException(io)
            showMessage(getString(R.string.error_message_authorization_fail))
            emptyList()
        } catch (runtimeException: RuntimeException) {
            Analytics.logException(runtimeException)
            showMessage(getString(R.string.error_message_authorization_fail))
            emptyList()
        }
    }

    /**
     * The position is captured when the dialog opens. The same index is then used both to find the
     * file to delete and to remove it from the adapter.
     */
    override fun onItemLongClick(view: View, position: Int) {
        MaterialDialog.Builder(this)
            .title(getString(R.string.dialog_title_confirmation))
            .content(getString(R.string.question_confirm_remove_file))
            .positiveText(getString(R.string.text_label_yes))
            .negativeText(getString(R.string.text_label_no))
            .onPositive { dialog, which ->
                lifecycleScope.launch {
                    // The Drive delete runs on IO. Only a true result removes the row, so a failed
                    // delete leaves the list unchanged.
                    val deleted = deleteBackupAt(position)
                    if (deleted) {
                        Analytics.logEvent("deleted_drive_backup_file")
                        adapter.removeItem(position)
                    } else {
                        Analytics.logEvent("error_while_deleting_drive_backup_file")
                        showMessage("Could not delete file")
                    }
                }
            }
            .show()
    }

    /**
     * Confirms a restore and asks whether to include attachments. The checkbox answer is stored in
     * withAttachments before onPositive starts the restore.
     */
    override fun onItemClick(view: View, position: Int) {
        // The checkbox prompt always starts unchecked
        withAttachments = false
        MaterialDialog.Builder(this)
            .title(getString(R.string.dialog_title_confirmation))
            .content(getString(R.string.question_confirm_backup_restore))
            .positiveText(getString(R.string.text_label_yes))
            .negativeText(getString(R.string.text_label_no))
            .checkBoxPromptRes(R.string.label_backup_attachments, false) { _, isChecked ->
                withAttachments = isChecked
            }
            .onPositive { dialog, which ->
                lifecycleScope.launch {
                    showProgress()
                    val version = restoreBackup(adapter.getItem(position))
                    showList()

                    // restoreBackup returns -1 on any failure, including a failure that was rolled
                    // back. A non-negative value is the value returned by the repository restore.
                    if (version < 0) {
                        Snackbar.make(
                            rootView,
                            getString(R.string.question_confirm_backup_restore_fail), Snackbar.LENGTH_LONG
                        ).show()
                    } else {
                        Snackbar.make(
                            rootView,
                            getString(R.string.question_confirm_backup_restore_success_version, version), Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
            }
            .show()
    }

    /**
     * Uploads a permanent backup. Attachments are included only if the screen's checkbox is
     * checked, because withAttachments counts only for temporary backups.
     */
    private fun backupNow() {
        lifecycleScope.launch {
            showLoadingDialog()
            val backup = createBackupFile(false)
            dismissLoadingDialog()

            if (backup.isFailure) {
                Analytics.logMessage(getString(R.string.info_message_backup_fail))
                Snackbar.make(rootView, getString(R.string.info_message_backup_fail), Snackbar.LENGTH_LONG).show()
                return@launch
            }

            Snackbar.make(rootView, getString(R.string.info_message_backup_success), Snackbar.LENGTH_LONG).show()
            // After a successful upload, the new file is added and the list scrolls to position 0.
            // That is the newest end of the createdTime-desc order used by fetchBackupFiles.
            adapter.addItem(backup.getOrThrow())
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Returns the uploaded file's metadata, or a failure holding the exception. Zipping happens
     * before the try block, so an exception from BackupZip.zip escapes the function instead of
     * becoming a Result.failure.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun createBackupFile(isTempBackup: Boolean): Result<BackupFile> =
        withContext(Dispatchers.IO) {
            // Attachments are included if the screen's checkbox is checked, or, for a temporary
            // backup, if the restore dialog asked for them. For example, with the box unchecked
            // and a temporary backup with withAttachments true, the argument is !(false || true),
            // which is false.
            val entries = RepoProvider.getRepo().getListOfAllModelPropertiesMap(
                !(backupAttachmentsCheckbox.isChecked || (isTempBackup && withAttachments))
            )

            val byteArrayContent =
                ByteArrayContent("application/zip", BackupZip.zip(entries))

            try {
                val drive = getDriveService()
                val metadata = File()
                    .setName(getBackupFileName(isTempBackup))
                    .setMimeType("application/zip")
                    .setParents(mutableListOf("appDataFolder"))

                // A multipart upload sends the metadata and the zip bytes in one request.
                // setFields limits the response to the listed fields.
                val driveFile = drive.files()
                    .create(metadata, byteArrayContent)
                    .set("uploadType", "multipart")
                    .setFields("id, name, mimeType, createdTime, modifiedTime, size")
                    .execute()

                return@withContext Result.success(BackupFile.fromDriveFile(driveFile))

            } catch (userRecoverableAuthIOException: UserRecoverableAuthIOException) {
                // The specific exception types are caught before Exception so each is reached.
                // Only the recoverable auth case also launches the consent intent.
                Analytics.logException(userRecoverableAuthIOException)
                this@DriveBackupActivity.startActivityForResult(
                    userRecoverableAuthIOException.intent,
                    10006
                )
                return@withContext Result.failure(userRecoverableAuthIOException)
            } catch (e: GoogleJsonResponseException) {
                Analytics.logException(e)
                return@withContext Result.failure(e)
            } catch (defaultException: Exception) {
                Analytics.logException(defaultException)
                return@withContext Result.failure(defaultException)
            }
        }

    /**
     * Looks up the file by adapter position at the moment of the call.
     */
    private suspend fun deleteBackupAt(position: Int): Boolean {
        return deleteBackupFile(adapter.getItem(position))
    }

    /**
     * Only IOException is turned into false. Any other exception thrown by the Drive client
     * propagates to the caller.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun deleteBackupFile(file: BackupFile): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            getDriveService().files().delete(file.id).execute()
            true
        } catch (io: IOException) {
            Analytics.logException(io)
            false
        }
    }

    /**
     * The steps are: upload a temporary backup of the current data, then download the chosen
     * backup and restore it. A failed temporary upload stops the restore before any data is
     * touched.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun restoreBackup(backupFile: BackupFile): Int =
        withContext(Dispatchers.IO) {
            // Stays -1 unless the repository restore returns normally. This includes the case
            // where the rollback path runs.
            var version = -1
            // Create a backup of the current data, just in case
            val backup = createBackupFile(true)

            if (backup.isFailure) {
                showMessage(getString(R.string.error_message_authorization_fail))
                return@withContext version
            }

            try {
                // Attachments are cleared only when the user asked for them, before the download.
                // A later failure therefore leaves them cleared until the rollback restore runs.
                if (withAttachments) {
                    RepoProvider.getRepo().clearAttachments()
                }

                val drive = getDriveService()
                val out = ByteArrayOutputStream()

                // The whole file is downloaded into memory and then unzipped from a byte stream.
                drive.files().get(backupFile.id)
                    .setFields("*")
                    .executeMediaAndDownloadTo(out)

                val ins = ByteArrayInputStream(out.toByteArray())
                val entries = BackupZip.unzip(ins)

                // Passes the installed app's version code to the repository along with the
                // restored entries.
                val versionCode = PackageInfoCompat.getLongVersionCode(
                    this@DriveBackupActivity.packageManager
                        .getPackageInfo(this@DriveBackupActivity.applicationContext.packageName, 0)
                ).toInt()

                if (entries != null) {
                    // If unzip returns null, nothing is restored, version stays -1, and the
                    // temporary backup is left on Drive.
                    val restoredVersion = RepoProvider.getRepo().createFromListOfAllModelPropertiesMap(entries, versionCode)
                    // The safety backup is no longer needed once the restore succeeded
                    deleteBackupFile(backup.getOrThrow())
                    version = restoredVersion
                }

            } catch (defaultException: Exception) {
                Analytics.logException(defaultException)
                // Roll back to the data saved before the restore, at most once per restore
                if (!isRollingBack) {
                    // The rollback calls restoreBackup on the temporary file, which first uploads
                    // another temporary backup of its own. The rollback's return value is
                    // discarded, so this call still returns -1.
                    isRollingBack = true
                    try {
                        restoreBackup(backup.getOrThrow())
                    } finally {
                        isRollingBack = false
                    }
                }
            }

            // Is -1 on every path except a normal return from the repository restore.
            return@withContext version
        }

    /**
     * Requires a signed-in account, like onSignedInGoogle. Without one, the non-null assertion
     * throws.
     */
    private fun getGoogleAccount(): Account? {
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this)!!
        return googleSignInAccount.account
    }

    /**
     * Builds a new client on each call. The root URL can be overridden through the
     * lucidity.drive.url system property and otherwise uses the Drive default.
     */
    private fun getDriveService(): Drive {
        val credential = GoogleAccountCredential.usingOAuth2(this, SCOPES)
            .setSelectedAccount(getGoogleAccount())

        return Drive.Builder(
            NetHttpTransport(),
            GsonFactory.getDefaultInstance(),
            credential
        )
            .setApplicationName("ch.b3nz.lucidity")
            .setRootUrl(System.getProperty("lucidity.drive.url", Drive.DEFAULT_ROOT_URL))
            .build()
    }

    /**
     * Names use spaces-to-underscores device name plus epoch milliseconds. For example, device "My
     * Phone" at 123456 gives My_Phone_123456.lucidity, or TMP_My_Phone_123456.lucidity for a
     * temporary backup.
     */
    private fun getBackupFileName(isTempBackup: Boolean): String {
        val currentTime = System.currentTimeMillis()
        val deviceName = AppPreferences.getInstance().driveDeviceName.replace(' ', '_')
        val finalFileName = "${deviceName}_$currentTime.lucidity"

        return if (isTempBackup) {
            "TMP_$finalFileName"
        } else {
            finalFileName
        }
    }

    companion object {
        /**
         * The scopes for the OAuth credential in getDriveService are the app-data folder and files
         * created by the app.
         */
        @JvmField
        val SCOPES = listOf(
            DriveScopes.DRIVE_APPDATA,
            DriveScopes.DRIVE_FILE
        )

        fun createIntent(context: Context): Intent {
            return Intent(context, DriveBackupActivity::class.java)
        }
    }
}
