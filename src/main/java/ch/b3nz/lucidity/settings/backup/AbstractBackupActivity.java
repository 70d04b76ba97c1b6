/*
 * Base screen for listing, creating, restoring and deleting backup files, leaving the storage
 * itself to subclasses through four abstract hooks called from AsyncTask background threads.
 * onCreate binds views, locks orientation and wires the adapter and action button; a subclass then
 * calls startLoadBackups, whose LoadTask fills the list and only then enables the button. The
 * button starts a BackupTask, and BackupAdapter row callbacks confirm through a dialog before
 * starting a RestoreTask or DeleteTask. Results reach the UI through onPostExecute or through
 * callbacks posted with runOnUiThread, and onDestroy cancels any task still referenced.
 */
package ch.b3nz.lucidity.settings.backup;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.R;

import java.util.List;
import java.util.TimeZone;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import unnamed.AppSettings;
import unnamed.Analytics;
import unnamed.BackupAdapter;
import unnamed.BackupFile;
import unnamed.BackupItemAnimator;
import unnamed.BackupUtils;
import hirondelle.date4j.DateTime;
import com.afollestad.materialdialogs.DialogAction;
import android.support.v7.widget.DividerItemDecoration;
import unnamed.DreamSignRepository;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.Toaster;
import androidx.core.view.ViewCompat;

public abstract class AbstractBackupActivity extends BaseActivity implements
                                                              View.OnClickListener,
                                                              BackupAdapter.ActionListener {

    @InjectView(R.id.backup_root_view) ViewGroup mRootView;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.drive_recycler_view) RecyclerView mRecyvlerView;
    @InjectView(R.id.fab) FloatingActionButton fab;
    @InjectView(R.id.drive_progress_bar) MaterialProgressBar mProgressBar;


    /**
     * Holds the BackupFile rows; created once in onCreate, read by position from the dialog
     * callbacks and by identity from indexOfItem.
     */
    private BackupAdapter adapter;

    /**
     * Most recent dialog from showWorkingDialog; hideWorkingDialog dismisses it when a backup or
     * restore reports back.
     */
    private MaterialDialog loadingDialog;



    private LoadTask loadTask;
    private BackupTask backupTask;
    private RestoreTask restoreTask;
    private DeleteTask deleteTask;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        ButterKnife.inject(this);
        lockOrientation();
        ViewCompat.setElevation(toolbar, 5);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // getTitleText here and getIconRes below run while the subclass's onCreate is still inside
        // its super call, before any of the subclass's own setup.
        toolbar.setTitle(getTitleText());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });


        fab.setOnClickListener(this);
        // Stays disabled until LoadTask finishes, so no backup can start before the list has
        // loaded.
        fab.setEnabled(false);

        adapter = new BackupAdapter(this, getIconRes(), this);
        mRecyvlerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyvlerView.setAdapter(adapter);
        mRecyvlerView.setItemAnimator(new BackupItemAnimator());
        // The 1 passed to DividerItemDecoration is its VERTICAL orientation, drawing a line
        // between stacked rows.
        mRecyvlerView.addItemDecoration(new DividerItemDecoration(this, 1));

    }

    /**
     * Drawable resource handed to BackupAdapter when it is created.
     */
    abstract int getIconRes();

    public abstract CharSequence getTitleText();



    /**
     * Subclasses decide when to call this, for example PhoneStorageBackupActivity once its storage
     * permission is granted; the task is kept so onDestroy can cancel it.
     */
    protected void startLoadBackups() {
        loadTask = (LoadTask) new LoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loading only reads, so its thread may be interrupted; cancelling also keeps
        // onPostExecute from touching views after destroy, since AsyncTask calls onCancelled
        // instead.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }


        // The writing tasks get cancel(false), which lets their background work run to the end
        // instead of interrupting it mid-write.
        if (backupTask != null)
            backupTask.cancel(false);

        if (restoreTask != null)
            restoreTask.cancel(false);

        if (deleteTask != null)
            deleteTask.cancel(false);

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }


    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_hold, R.anim.activity_left_to_right);
    }



    @Override
    protected boolean hasNavigationDrawer() {
        return false;
    }



    @Override public void onClick(View view) {

        switch (view.getId()) {
            case R.id.fab:
                backupTask = (BackupTask) new BackupTask().execute();
                break;
        }
    }






    @Override public void onRestoreClick(View view, final int position) {

        // The backup to restore is fetched from the adapter when OK is pressed, using the position
        // captured at click time; cancelling the dialog starts nothing.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.text_warning))
                .content(getString(R.string.restore_backup_warning_dialog_content))
                .positiveText(getString(R.string.text_ok))
                .negativeText(getString(R.string.text_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        restoreTask = (RestoreTask)
                                new RestoreTask().execute(adapter.getItem(position));
                    }
                })
                .show();

    }

    @Override public void onDeleteClick(View view, final int position) {
        final BackupFile file = adapter.getItem(position);
        new MaterialDialog.Builder(this)
                .title(getString(R.string.text_warning))
                .content(getString(R.string.delete_backup_warning_dialog_content))
                .positiveText(getString(R.string.text_ok))
                .negativeText(getString(R.string.text_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The file is resolved when the row is clicked, and its row is looked up
                        // again after the delete, so the list may shift meanwhile.
                        deleteTask = new DeleteTask();
                        deleteTask.file = file;
                        deleteTask.execute(position);
                    }
                })
                .show();
    }




    /**
     * Counterpart of showProgress: after either call exactly one of the list and the progress bar
     * is visible.
     */
    private void showList() {
        mProgressBar.setVisibility(View.GONE);
        mRecyvlerView.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        mRecyvlerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Linear search by reference rather than equals, so it finds the very BackupFile object a
     * DeleteTask holds; returns -1 once that object is no longer listed.
     */
    private int indexOfItem(BackupFile file) {
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItem(i) == file)
                return i;
        return -1;
    }


    /**
     * With true, stamps the current time in the default time zone as the last backup time, stored
     * through BackupUtils.formatForStorage; with false, rebuilds the date from the stored string.
     * The toolbar update is posted to the UI thread, so this may be called from a background
     * thread.
     */
    protected void updateSubtitle(boolean backupComplete) {
        final DateTime date;
        if (backupComplete) {
            date = DateTime.now(TimeZone.getDefault());
            AppSettings.getInstance().setLastBackupTime(
                    BackupUtils.formatForStorage(date));
        } else {
            date = new DateTime(
                    AppSettings.getInstance().getLastBackupTime());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.setSubtitle(BackupUtils.formatSubtitle(
                        AbstractBackupActivity.this, date));
                toolbar.setSubtitleTextColor(Color.WHITE);
            }
        });
    }

    /**
     * The sensor variants still let the screen turn 180 degrees within the locked orientation.
     */
    private void lockOrientation() {
        // keep the screen in its current orientation
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Joins the device name with spaces turned to underscores, the current file date and the dream
     * count, separated by double underscores. For a device named My Phone and 12 dreams this gives
     * My_Phone__DATE__12.lucidity, where DATE is BackupUtils.currentFileDate(), or the same name
     * prefixed with TMP_ when the second argument is true, which is how temporary backups are
     * marked.
     */
    protected String buildBackupFileName(int count, boolean forDriveToCloudRestore) {
        String device = AppSettings.getInstance().getDeviceName().replace(' ', '_');
        String date = BackupUtils.currentFileDate();
        String fileName = device + "__" + date + "__" + count + ".lucidity";
        if (forDriveToCloudRestore)
            fileName = "TMP_" + fileName;
        return fileName;
    }

    private void showWorkingDialog() {
        // Indeterminate and not cancelable, so the user waits until a task result calls
        // hideWorkingDialog.
        loadingDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.text_warning))
                .content(getString(R.string.text_working))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    private void hideWorkingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


    /**
     * Implemented by BackupTask and by the temporary-backup step inside RestoreTask; performBackup
     * implementations report through it, possibly from a background thread.
     */
    interface BackupCallback {
        void onBackupCreated(BackupFile backupFile, int exportCount, boolean temporary);
        void onBackupFailed();
    }

    /**
     * performRestore reports through this: a count on success, or a user-facing message on
     * failure, which RestoreTask treats as the cue to recover.
     */
    interface RestoreCallback {
        void onRestoreComplete(int count);
        void onRestoreMessage(String message);
    }


    public class LoadTask extends AsyncTask<Void, Void, List<BackupFile>> {

        protected LoadTask() {}

        @Override
        protected List<BackupFile> doInBackground(Void... voids) {
            return getBackupFiles();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Runs on the UI thread and enables the action button even when loading returned null, in
         * which case the adapter keeps its current items.
         */
        @Override protected void onPostExecute(List<BackupFile> files) {
            super.onPostExecute(files);
            fab.setEnabled(true);
            showList();
            if (files != null)
                adapter.setItems(files);
        }
    }

    /**
     * Creates a permanent backup: doInBackground passes this task as the callback with temporary
     * false, and the result comes back through onBackupCreated rather than onPostExecute.
     */
    public class BackupTask extends AsyncTask<Void, Void, Void> implements BackupCallback {

        protected BackupTask() {}

        @Override public void onPreExecute() {
            super.onPreExecute();
            showWorkingDialog();
        }

        @Override protected Void doInBackground(Void... params) {
            performBackup(this, false);
            return null;
        }

        private void showCreateResult(BackupFile backupFile, int exportCount, boolean temporary) {
            hideWorkingDialog();
            String message;

            // A null file is reported as a failure by toast and snackbar; a success logs the dream
            // count, shows it in a snackbar, adds the row and scrolls to the top. The snackbar
            // duration 0 is Snackbar.LENGTH_LONG.
            if (backupFile == null) {
                message = getString(R.string.backup_create_failed);
                Toaster.show(message);
                Snackbar.make(mRootView, message, 0).show();
            } else {

                // Log backup is created with x dreams
                Analytics.logEvent("Backup Dream Count",
                        new Pair<String, Integer>("Backup Count", exportCount));

                message = getString(R.string.backup_success_snackbar_message, exportCount);
                Snackbar.make(mRootView, message,
                        0).show();
                adapter.addItem(backupFile);
                mRecyvlerView.scrollToPosition(0);
            }
        }

        @Override public void onBackupCreated(final BackupFile backupFile, final int exportCount,
                                              final boolean temporary) {
            // The callback may arrive on the background thread, so the dialog and views are
            // touched only inside the posted Runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCreateResult(backupFile, exportCount, temporary);
                }
            });
        }

        @Override public void onBackupFailed() {
        }
    }

    /**
     * Deletes one backup; the caller assigns file before calling execute, because performDelete
     * reads it on the background thread.
     */
    public class DeleteTask extends AsyncTask<Integer, Void, Boolean> {

        private int position;
        private BackupFile file;

        protected DeleteTask() {}

        @Override
        protected Boolean doInBackground(Integer... noteFile) {
            // Position at click time; the row is found again by its file afterwards.
            position = noteFile[0];
            return performDelete(file);
        }

        @Override protected void onPostExecute(Boolean result) {
            onDeleteResult(result);
        }

        /**
         * False from performDelete shows an error message; true removes the row only while the
         * file is still listed, so a row that has already gone leaves the adapter untouched.
         */
        protected void onDeleteResult(Boolean result) {
            if (!result)
                showMessage("Could not delete file");
            else {
                int index = indexOfItem(file);
                if (index >= 0)
                    adapter.removeItem(index);
            }
        }
    }


    /**
     * Restores a chosen backup behind a safety net: it first writes a temporary backup of the
     * current data, then restores the chosen file, and if that restore reports a message it
     * restores once from the temporary backup. The file field holds that temporary backup, not the
     * file being restored.
     */
    public class RestoreTask extends AsyncTask<BackupFile, Void, Void> implements RestoreCallback {

        /**
         * Set on the first failure so that a failing recovery restore does not trigger yet another
         * recovery.
         */
        private boolean recovering = false;
        private BackupFile file;

        protected RestoreTask() {}

        @Override public void onPreExecute() {
            super.onPreExecute();
            showWorkingDialog();
        }

        @Override
        protected Void doInBackground(final BackupFile... files) {

            // The restore only starts inside onBackupCreated, after the repository commit, so
            // without a successful temporary backup no restore runs at all.
            performBackup(new BackupCallback() {
                @Override
                public void onBackupCreated(BackupFile backupFile, int exportCount, boolean temporary) {
                    file = backupFile;
                    DreamSignRepository.getInstance().commit();
                    performRestore(files[0], RestoreTask.this);
                }

                @Override public void onBackupFailed() {
                }
            }, true); // create temporary backup before restoring
            return null;
        }

        private void showRestoreResult(int count) {
            hideWorkingDialog();

            String message;
            // A negative count means the import failed; zero or more is shown as the number of
            // dreams restored.
            if (count < 0)
                message = getString(R.string.backup_restore_failed_snackbar_message);
            else
                message = getString(R.string.backup_success_snackbar_message, count);
            Snackbar.make(mRootView, message,
                    0).show();
        }

        /**
         * Reached after either the chosen restore or the recovery restore succeeds, so the
         * temporary backup is deleted in both cases before the count is posted to the UI thread.
         */
        @Override public void onRestoreComplete(final int count) {
            Log.i("LucidityMaterial", "RestoreBackupFileAsyncTask: Deleting temporary backup...");
            performDelete(file); // delete temporary backup
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    showRestoreResult(count);
                }
            });
        }

        @Override public void onRestoreMessage(final String message) {
            // On the first message the recovery restore runs synchronously here. If it succeeds,
            // onRestoreComplete deletes the temporary file and reports; if it also fails, this
            // method runs again with recovering already true and only shows its message.
            if (!recovering) {
                recovering = true;
                // error occurred restoring backup, attempt to recover from temporary backup
                Log.i("LucidityMaterial", "RestoreBackupFileAsyncTask: Recuperating temporary backup...");
                performRestore(file, this);
            }
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    Snackbar.make(mRootView, message,
                            0).show();
                }
            });
        }
    }


    /**
     * Subclass storage hooks, all invoked from AsyncTask background threads: performDelete returns
     * whether the file was removed, getBackupFiles may return null to leave the list unchanged,
     * performBackup reports through BackupCallback and performRestore through RestoreCallback.
     */
    abstract boolean performDelete(BackupFile file);

    abstract List<BackupFile> getBackupFiles();

    abstract void performBackup(BackupCallback callback, boolean temporary);

    abstract void performRestore(BackupFile file, RestoreCallback callback);

}
