/*
 * Decides at launch whether the app is freshly installed, updated or unchanged by comparing the
 * installed version code with the version stored in preferences. checkForUpdate is the entry
 * point. A stored value of 0 triggers one-time setup, which writes preferences and launches
 * coroutines to record the database version and download blog articles and metadata. A different
 * stored value instead opens the migration screen.
 */
package ch.b3nz.lucidity.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.LifecycleCoroutineScope
import ch.b3nz.lucidity.data.database.blog.BlogRepo
import ch.b3nz.lucidity.data.migration.MigrationActivity
import ch.b3nz.lucidity.network.ApiResponse
import ch.b3nz.lucidity.network.blog.BlogApiClient
import ch.b3nz.lucidity.network.blog.BlogApiHelperImpl
import ch.b3nz.lucidity.preferences.AppPreferences
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import unnamed.Analytics
import unnamed.RepoProvider

object UpdateManager {
    /**
     * Returns true only when a migration screen was started. Fresh installs, unchanged versions
     * and a failed package lookup all return false.
     */
    fun checkForUpdate(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
    ): Boolean {
        return try {
            val pInfo: PackageInfo = context.getPackageManager().getPackageInfo(context.packageName, 0)
            // getLongVersionCode puts versionCodeMajor in the upper 32 bits, and toInt keeps only
            // the lower 32, so the comparisons below use the plain versionCode.
            val versionCode: Int = PackageInfoCompat.getLongVersionCode(pInfo).toInt()
            val lastVersion: Int = AppPreferences.getInstance().sharedPrefsAppUpdated

            // A stored value of 0 means no version has been recorded yet.
            if (lastVersion == 0) {
                // app has never been installed before
                Analytics.logEvent("app_launch_fresh_install")
                doFreshInstallSetup(versionCode, lifecycleCoroutineScope)
            } else if (versionCode != lastVersion) {
                // app has updated
                "App update from $lastVersion to $versionCode".logd()
                Analytics.logEvent("app_launch_version_update")
                // The stored version is not changed on this path. For example, lastVersion 12 and
                // versionCode 13 are both handed to MigrationActivity.
                startMigration(context, lastVersion, versionCode)
                return true
            } else {
                // no change
                Analytics.logEvent("app_launch_no_update")
            }
            false
        } catch (e: PackageManager.NameNotFoundException) {
            // A lookup failure skips setup, analytics and migration.
            e.printStackTrace()
            false
        }
    }

    private fun doFreshInstallSetup(
        currentVersion: Int,
        lifecycleCoroutineScope: LifecycleCoroutineScope
    ) {
        // store the drive device name
        val currentDeviceName = DeviceInfo.getDeviceName()
        AppPreferences.getInstance().driveDeviceName = currentDeviceName
        val cal: Calendar = Calendar.getInstance()
        // Calendar.firstDayOfWeek 1 is Calendar.SUNDAY and is stored as 0. Any other start day,
        // such as Monday (2), is stored as 1.
        AppPreferences.getInstance().firstDayOfWeek = if (cal.firstDayOfWeek == 1) {
            0
        } else {
            1
        }
        AppPreferences.getInstance().localeString = Locale.getDefault().getLanguage()

        // mark that we have updated, so we don't do this check again
        AppPreferences.getInstance().sharedPrefsAppUpdated = currentVersion
        AppPreferences.getInstance().morningEnabled = true
        AppPreferences.getInstance().eveningEnabled = true

        // reset the database restore flag
        Analytics.setRestoredDatabase(false)

        // The two launches are independent coroutines in the lifecycle scope. Neither waits for
        // the other, and both are cancelled if that lifecycle ends first.
        lifecycleCoroutineScope.launch {
            RepoProvider.getRepo().setDatabaseInfoVersion(currentVersion)
        }

        lifecycleCoroutineScope.launch {
            fetchArticles()
        }
    }

    /**
     * Metadata is requested only after articles succeed. An Error or any other response ends the
     * method early and leaves blogContentLastFetch unchanged.
     */
    private suspend fun fetchArticles() {
        val apiService = BlogApiHelperImpl(BlogApiClient.apiService)

        val articles = apiService.loadArticles()

        when (articles) {
            is ApiResponse.Success -> {
                "Fetched articles from server: ${articles.data.articles}".logd()
                "Fetched categories from server: ${articles.data.categories}".logd()
                Analytics.logEvent("fetched_articles_from_server_on_install")
                BlogRepo.saveArticles(articles.data.articles, false)
                BlogRepo.saveArticleCategories(articles.data.categories)
                AppPreferences.getInstance().blogContentLastFetch = System.currentTimeMillis()
            }

            is ApiResponse.Error -> {
                Analytics.logEvent("error_fetching_articles_on_install")
                return
            }

            else -> return
        }

        val blogMetadata = apiService.loadBlogMetadata()

        // Responses other than Success and Error are ignored without logging.
        when (blogMetadata) {
            is ApiResponse.Success -> {
                "Fetched blog metadata from server on install: ${blogMetadata.data}".logd()
                AppPreferences.getInstance().blogMetadata = blogMetadata.data
            }

            is ApiResponse.Error -> {
                Analytics.logEvent("error_fetching_blog_metadata_on_install")
            }
        }
    }

    private fun startMigration(
        activity: Context,
        fromVersion: Int,
        toVersion: Int,
    ) {
        val migIntent = Intent(activity, MigrationActivity::class.java)
        // Both versions are sent as Long extras, so the receiver has to read them with a Long
        // getter to get these values.
        migIntent.putExtra("from_version", fromVersion.toLong())
        migIntent.putExtra("to_version", toVersion.toLong())
        activity.startActivity(migIntent)
    }
}
