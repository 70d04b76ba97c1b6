/*
 * Runs a database migration in the background while showing progress, then opens the next screen.
 * onCreate sets the layout, binds the views and starts an AsyncTask. As SQLMigrator's progress
 * listener, the task records the maximum and publishes the current count, which the UI thread
 * applies to the determinate bar. When migration ends, the text changes, and after one second the
 * shared handler hands over to ActivityStarter and finishes this activity. onDestroy drops pending
 * handler callbacks and requests cancellation of the task.
 */
package ch.b3nz.lucidity.data.migration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import unnamed.ActivityStarter;
import unnamed.SQLMigrator;

public class SQLMigratorActivity extends Activity {

    @InjectView(R.id.migrate_progressbar)
    ProgressBar progressBar;
    @InjectView(R.id.migrate_progressbar_determinate)
    ProgressBar progressBarDeterminate;
    @InjectView(R.id.migrate_textview)
    TextView textView;

    private AsyncTask migrationTask;
    /**
     * Shared by the delayed post in onPostExecute and by onDestroy, which removes anything still
     * queued on it.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqlmigrator);
        // Injection must come before any use of the bound views below, which stay null until then.
        ButterKnife.inject(this);

        progressBarDeterminate.setIndeterminate(false);
        startMigration();
    }

    private void startMigration() {
        migrationTask = new MigrationTask().execute();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so the delayed start of the
        // next screen cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (migrationTask != null) {
            // cancel(false) does not interrupt a migration already running; it only makes
            // onCancelled run instead of onPostExecute.
            migrationTask.cancel(false);
        }
        super.onDestroy();
    }

    class MigrationTask extends AsyncTask<Void, Integer, Void> implements SQLMigrator.ProgressListener {

        /**
         * Written by onProgress on the worker thread and read in onProgressUpdate on the UI
         * thread.
         */
        private int total;

        private MigrationTask() {}

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            progressBarDeterminate.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SQLMigrator migrator = new SQLMigrator(SQLMigratorActivity.this);
            migrator.setProgressListener(this);
            migrator.migrate();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            textView.setText("Update successful");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityStarter.startAfterMigration(SQLMigratorActivity.this);
                    SQLMigratorActivity.this.finish();
                }
            }, 1000);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Integer newProgress = progress[0];
            if(newProgress != null) {
                // The maximum is set again on every update because it arrives only through
                // onProgress. For example, onProgress(200, 50) gives a bar with max 200 at
                // progress 50.
                progressBarDeterminate.setMax(total);
                progressBarDeterminate.setProgress(newProgress);
            }
        }

        @Override
        public void onProgress(int max, int current) {
            total = max;
            publishProgress(current);
        }
    }

    /**
     * Builds an explicit intent that starts this migration screen.
     */
    public static Intent createIntent(Context caller) {
        return new Intent(caller, SQLMigratorActivity.class);
    }
}
