package unnamed

/** The pro wall flag of RemoteConfig, as the backup screen reads it. */
object PaywallConfig {

    fun isProWallEnabled(): Boolean = RemoteConfig.isProWallEnabled()
}
