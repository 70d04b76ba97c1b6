// Stand-in for the Adapty SDK (com.adapty:android-sdk): no store here, so the profile has no "pro" access level and purchases fail; only test code sets `paid`.
package com.adapty

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.adapty.errors.AdaptyError
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchasedInfo
import com.adapty.utils.AdaptyLogLevel
import com.adapty.utils.AdaptyResult
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object Adapty {

    private const val PRO = "pro"

    private val main = Handler(Looper.getMainLooper())
    private var logLevel = AdaptyLogLevel.NONE
    private var customerUserId: String? = null
    private var profileListener: ((AdaptyProfile) -> Unit)? = null

    private val products = listOf(
        product("pro_monthly", "monthly", "9.99"),
        product("pro_annual", "annual", "59.99"),
    )
    private val paywalls = listOf("get_pro", "get_pro_7_day_trial")
        .associateWith { AdaptyPaywall(it, products.map { product -> product.vendorProductId }) }

    var paid = false
        set(value) {
            field = value
            val profile = profile()
            profileListener?.let { listener -> main.post { listener(profile) } }
        }

    fun setLogLevel(level: AdaptyLogLevel) {
        logLevel = level
    }

    /**
     * Only the user id is kept; context, apiKey and observerMode are ignored, whereas the SDK uses
     * the key to reach its servers.
     */
    fun activate(context: Context, apiKey: String, observerMode: Boolean, customerUserId: String?) {
        this.customerUserId = customerUserId
    }

    fun identify(customerUserId: String, callback: (AdaptyError?) -> Unit) {
        this.customerUserId = customerUserId
        main.post { callback(null) }
    }

    fun logout(callback: (AdaptyError?) -> Unit) {
        customerUserId = null
        main.post { callback(null) }
    }

    fun getProfile(callback: (AdaptyResult<AdaptyProfile>) -> Unit) {
        val profile = profile()
        main.post { callback(AdaptyResult.Success(profile)) }
    }

    fun setOnProfileUpdatedListener(listener: ((AdaptyProfile) -> Unit)?) {
        profileListener = listener
    }

    fun restorePurchases(callback: (AdaptyResult<AdaptyProfile>) -> Unit) = getProfile(callback)

    /**
     * fetchPolicy is ignored, and paywalls come from a fixed table of two placements, where the
     * SDK loads them remotely or from its cache.
     */
    fun getPaywall(
        placementId: String,
        fetchPolicy: AdaptyPaywall.FetchPolicy = AdaptyPaywall.FetchPolicy.ReturnCacheDataIfNotExpiredElseLoad(0),
        callback: (AdaptyResult<AdaptyPaywall>) -> Unit,
    ) {
        val paywall = paywalls[placementId]
        main.post {
            callback(
                if (paywall != null) AdaptyResult.Success(paywall)
                else AdaptyResult.Error(AdaptyError("No paywall for placement $placementId", AdaptyErrorCode.NO_PRODUCT_IDS_FOUND))
            )
        }
    }

    fun getPaywallProducts(paywall: AdaptyPaywall, callback: (AdaptyResult<List<AdaptyPaywallProduct>>) -> Unit) {
        val found = paywall.vendorProductIds.mapNotNull { id -> products.find { it.vendorProductId == id } }
        main.post { callback(AdaptyResult.Success(found)) }
    }

    /**
     * Empty here; the SDK records the paywall view for its analytics.
     */
    fun logShowPaywall(paywall: AdaptyPaywall) {}

    fun makePurchase(activity: Activity, product: AdaptyPaywallProduct, callback: (AdaptyResult<AdaptyPurchasedInfo?>) -> Unit) {
        val result = if (paid) {
            AdaptyResult.Success(AdaptyPurchasedInfo(profile()))
        } else {
            AdaptyResult.Error(AdaptyError("Google Play Billing is not available", AdaptyErrorCode.BILLING_SERVICE_UNAVAILABLE))
        }
        main.post { callback(result) }
    }

    private fun profile(): AdaptyProfile {
        val subscriptions = if (paid) mapOf(products[0].vendorProductId to AdaptyProfile.Subscription(products[0].vendorProductId, true)) else emptyMap()
        return AdaptyProfile(
            customerUserId = customerUserId,
            accessLevels = if (paid) mapOf(PRO to AdaptyProfile.AccessLevel(PRO, true)) else emptyMap(),
            subscriptions = subscriptions,
            nonSubscriptions = emptyMap(),
        )
    }

    private fun product(vendorProductId: String, basePlanId: String, amount: String): AdaptyPaywallProduct {
        val format = NumberFormat.getCurrencyInstance(Locale.US).apply { currency = Currency.getInstance("USD") }
        val price = BigDecimal(amount)
        return AdaptyPaywallProduct(
            vendorProductId,
            AdaptyPaywallProduct.Price(price, "USD", format.format(price)),
            AdaptyPaywallProduct.SubscriptionDetails(basePlanId),
        )
    }
}
