package unnamed

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

/**
 * Flags from Remote Config; until a fetch is activated they hold the defaults of
 * R.xml.remote_config_defaults.
 */
object RemoteConfig {

    /** True: a paywalled action opens the subscription screen; false: the pro wall dialog. */
    fun isProWallEnabled(): Boolean = Firebase.remoteConfig.getBoolean("pro_wall_enabled")

    fun isFreeTrialEnabled(): Boolean = Firebase.remoteConfig.getBoolean("free_trial_enabled")
}
