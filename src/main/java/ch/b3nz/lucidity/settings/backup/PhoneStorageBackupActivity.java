/*
 * Stores backups as files in a lucidity directory from BackupStorage and implements the four
 * storage hooks of AbstractBackupActivity. onCreate shows the directory path as the toolbar
 * subtitle and asks for write access to external storage; only a grant starts loading, and a
 * denial closes the screen. Backups export dream data through DreamSignRepository and write it
 * with BackupFormat, while restores read a file back with BackupFormat and import it into the
 * repository.
 */
package ch.b3nz.lucidity.settings.backup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import ch.b3nz.lucidity.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.BackupFile;
import unnamed.BackupFormat;
import unnamed.BackupStorage;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.PermissionToken;
import unnamed.StorageChecker;

public class PhoneStorageBackupActivity extends AbstractBackupActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showStoragePath();
        // Request storage permission
        PermissionListener permissionlistener = new PermissionListener() {
            @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                startLoadBackups();
            }

            @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                finish();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                           PermissionToken token) {
                // Continues straight to the system prompt without showing any rationale of its
                // own.
                token.continuePermissionRequest();
            }

        };
        Dexter
                .withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(permissionlistener)
                .check();
    }

    @Override
    List<BackupFile> getBackupFiles() {
        // Files are sorted by last-modified time ascending, oldest first; equal times keep their
        // listing order because Collections.sort is stable.
        List<File> files = BackupStorage.listFiles("lucidity");
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByModified((File) o1, (File) o2);
            }

            public int compareByModified(File o1, File o2) {
                return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
            }
        });

        List<BackupFile> backupFiles = new ArrayList<BackupFile>();
        for (File f : files)
            backupFiles.add(BackupFile.fromFile(f));
        return backupFiles;
    }


    public static boolean isStorageAvailable() {
        return StorageChecker.isAvailable();
    }



    @Override void performBackup(final BackupCallback callback, final boolean temporary) {

        // When storage is unavailable no file is written and the callback only gets
        // onBackupFailed.
        if (!isStorageAvailable()) {
            callback.onBackupFailed();
            return;
        }
        DreamSignRepository.getInstance().exportDreams(
                new DreamSignCallbacks.ExportCallback() {

                    @Override
                    public void onExport(List<Map<String, Object>> dreamSignsData, int processedCount) {
                        // processedCount both names the file and is reported to the callback; with
                        // 42 dreams and temporary true the file is the TMP_ name from
                        // buildBackupFileName ending in __42.lucidity, inside the lucidity
                        // directory.
                        File backupFile = new File(
                                getBackupPath(
                                        buildBackupFileName(processedCount, temporary)));

                        OutputStream output = null;
                        try {
                            output = new FileOutputStream(backupFile);
                            BackupFormat.writeBackup(dreamSignsData, output);
                            // The explicit close lets a failing close count as a failed backup
                            // before success is reported; closeQuietly in finally then releases
                            // the stream on the error paths, and a second close on a
                            // FileOutputStream has no effect.
                            output.close();
                            callback.onBackupCreated(BackupFile.fromFile(backupFile), processedCount,
                                    temporary);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // A file that cannot be opened is reported as a failed backup.
                            callback.onBackupFailed();

                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onBackupFailed();

                        } finally {
                            closeQuietly(output);
                        }
                    }
                });
    }

    /**
     * Null-safe close that prints and swallows any IOException, so cleanup in a finally block
     * cannot replace the outcome already reported.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full path of a backup file: the lucidity directory, File.separator, then the given name.
     */
    private static String getBackupPath(String fileName) {
        return BackupStorage.getDirectory("lucidity") + File.separator + fileName;
    }

    @Override boolean performDelete(BackupFile backupFile) {
        // Deletes by file name within the same directory the list and backups use; the boolean
        // becomes DeleteTask's result.
        return BackupStorage.deleteFile("lucidity", backupFile.fileName);
    }

    @Override
    void performRestore(BackupFile file, RestoreCallback callback) {

        File backupFile = new File(getBackupPath(file.fileName));

        InputStream input = null;
        try {
            input = new FileInputStream(backupFile);
            // Unchecked cast: the parsed content is taken as a list of dream maps, and the count
            // importDreams returns is what onRestoreComplete receives.
            List<Map<String, Object>> dreams = (List) BackupFormat.readBackup(input);
            int count = DreamSignRepository.getInstance().importDreams(dreams);
            callback.onRestoreComplete(count);

        } catch (NullPointerException ex) {
            Log.i("LucidityMaterial", "PhoneStorageBackupActivity: " + ex);
            callback.onRestoreMessage(getString(R.string.backup_error_problem_parsing_file));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onRestoreMessage(getString(R.string.backup_error_file_not_found));

        } finally {
            closeQuietly(input);
        }

    }

    private void showStoragePath() {
        // Set once in onCreate, before any list loads, so the user sees where backup files are
        // kept.
        String path = BackupStorage.getDirectory("lucidity");
        toolbar.setSubtitle(path);
        toolbar.setSubtitleTextColor(Color.WHITE);
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, PhoneStorageBackupActivity.class);

    }

    @Override int getIconRes() {
        // Row icon passed to BackupAdapter by the base class during its onCreate.
        return R.drawable.ic_phone;
    }

    @Override
    public CharSequence getTitleText() {
        return getString(R.string.title_activity_phone_storage_backup);
    }

    @Override
    protected String getScreenName() {
        return "Phone Backup";
    }
}
