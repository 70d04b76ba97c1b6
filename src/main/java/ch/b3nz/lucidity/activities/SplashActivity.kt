package ch.b3nz.lucidity.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.LucidityApplication

/**
 * The launcher: checks for a fresh install or a version change, then opens the main screen. On a
 * version change MigrationActivity takes over and opens the main screen when it is done.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The process scope, so the fresh-install work goes on after this screen has finished.
        // Without a database nothing is updated: the main screen opens the error screen.
        val migrating = LucidityApplication.isInitialized() &&
            UpdateManager.checkForUpdate(this, ProcessLifecycleOwner.get().lifecycleScope)
        if (!migrating) {
            startActivity(MainActivity.factory.createIntent(this))
        }
        finish()
    }
}
