package unnamed

/** Whether a paywalled action opens the subscription screen (the pro wall flag of RemoteConfig). */
object SubscriptionSettings {

    fun shouldOpenSubscriptionScreen(): Boolean = RemoteConfig.isProWallEnabled()
}
