// Stand-in for the Adapty SDK (com.adapty:android-sdk): the user's profile with access levels and subscriptions.
package com.adapty.models

data class AdaptyProfile(
    val customerUserId: String?,
    val accessLevels: Map<String, AccessLevel>,
    val subscriptions: Map<String, Subscription>,
    val nonSubscriptions: Map<String, List<NonSubscription>>,
) {
    data class AccessLevel(val id: String, val isActive: Boolean)

    data class Subscription(val vendorProductId: String, val isActive: Boolean)

    data class NonSubscription(val vendorProductId: String)
}
