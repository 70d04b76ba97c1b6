/*
 * Reads the package info again on each access, so no value is cached; a missing version name reads
 * as an empty string.
 */
package unnamed

import androidx.core.content.pm.PackageInfoCompat
import ch.b3nz.lucidity.LucidityApplication

/** Version name and code of the installed app. */
object AppInfo {

    private val packageInfo
        get() = LucidityApplication.getInstance().let { it.packageManager.getPackageInfo(it.packageName, 0) }

    val versionName: String
        get() = packageInfo.versionName ?: ""

    val versionCode: Long
        get() = PackageInfoCompat.getLongVersionCode(packageInfo)
}
