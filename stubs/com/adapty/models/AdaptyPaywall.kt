// Stand-in for the Adapty SDK (com.adapty:android-sdk): a paywall placement and the products it offers.
package com.adapty.models

data class AdaptyPaywall(val placementId: String, val vendorProductIds: List<String>) {

    sealed class FetchPolicy {
        class ReturnCacheDataIfNotExpiredElseLoad(val maxAgeMillis: Long) : FetchPolicy()
    }
}
