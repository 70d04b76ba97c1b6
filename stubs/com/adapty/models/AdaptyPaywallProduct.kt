// Stand-in for the Adapty SDK (com.adapty:android-sdk): a subscription product of a paywall with its price.
package com.adapty.models

import java.math.BigDecimal

data class AdaptyPaywallProduct(
    val vendorProductId: String,
    val price: Price,
    val subscriptionDetails: SubscriptionDetails?,
) {
    data class Price(val amount: BigDecimal, val currencyCode: String, val localizedString: String)

    data class SubscriptionDetails(val basePlanId: String)
}
