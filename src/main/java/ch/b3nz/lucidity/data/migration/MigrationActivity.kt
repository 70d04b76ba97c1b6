/*
 * Runs the app's data migrations after an update while showing progress, then opens the main
 * activity. onCreate reads the old and new versions from the intent and launches doOnUpdate.
 * DataUpdates reports progress through the UpdateListener callbacks, which drive the progress bar.
 * The stored database version is then set, and each versioned migration whose number falls in the
 * range runs in ascending order. The preferences record the target version last.
 */
package ch.b3nz.lucidity.data.migration

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.preferences.AppPreferences
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.Migrations
import unnamed.RepoProvider
import unnamed.SqlToCouchbaseMigrator

class MigrationActivity : AppCompatActivity(), DataUpdates.UpdateListener {

    lateinit var progressbar: LinearProgressIndicator

    companion object

    private fun startMainActivity(context: Context) {
        val intent = MainActivity.factory.createIntent(context)
        // If a MainActivity already exists in the task, CLEAR_TOP closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    override fun onComplete() {
        progressbar.progress = progressbar.max
    }

    override fun onStart(max: Int) {
        progressbar.max = max
    }

    override fun onProgress(progress: Int) {
        progressbar.progress = progress
    }

    private suspend fun doOnUpdate(fromVersion: Int, toVersion: Int) {
        // The range leaves out the installed version, so from 13 to 15 gives [14, 15]. It is empty
        // when toVersion is not greater than fromVersion.
        val range = ((fromVersion + 1)..toVersion).toList()
        Analytics.logEvent(
            "app_update_data_migration", mapOf(
                "from_app_version" to fromVersion,
                "to_app_version" to toVersion
            )
        )
        // The bar becomes determinate so the values sent to the listener callbacks show as
        // progress.
        progressbar.isIndeterminate = false
        DataUpdates.updateData(range, this)
        RepoProvider.getRepo().setDatabaseInfoVersion(toVersion)
        if (14 in range) {
            SqlToCouchbaseMigrator(this).migrate()
            // Also tell prefs its done
            AppPreferences.getInstance().setSharedPrefsAppUpdated(14)
        }
        if (41 in range) {
            Migrations.Onboarding.OnboardingMigration41.migrate()
        }
        if (47 in range) {
            Migrations.Onboarding.OnboardingMigration.migration47()
        }
        if (50 in range) {
            Migrations.Onboarding.OnboardingMigration50.migrate()
        }
        if (62 in range) {
            Migrations.Onboarding.OnboardingMigration62.migration62()
        }
        if (78 in range) {
            Migrations.Onboarding.OnboardingMigration78.migration78()
        }
        if (85 in range) {
            Migrations.Onboarding.OnboardingMigration85.migration85()
        }
        if (90 in range) {
            Migrations.Onboarding.OnboardingMigration90.migrate()
        }
        AppPreferences.getInstance().setSharedPrefsAppUpdated(toVersion)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_migration)
        progressbar = findViewById(R.id.migration_progress)
        // Missing extras default to 0, so with no from_version every step from 1 to toVersion
        // runs.
        val fromVersion = intent.getLongExtra("from_version", 0).toInt()
        val toVersion = intent.getLongExtra("to_version", 0).toInt()

        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // This lets the content draw over system bars
            window.setDecorFitsSystemWindows(false)
        }

        // The main activity opens only after all migrations finish, and the lifecycle scope
        // cancels the work if this activity is destroyed first.
        lifecycleScope.launch {
            doOnUpdate(fromVersion, toVersion)
            startMainActivity(this@MigrationActivity)
            finish()
        }
    }
}
