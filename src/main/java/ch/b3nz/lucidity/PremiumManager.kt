/*
 * Tracks two separate entitlements and exposes them together as observable Entitlements. isPro
 * comes from the "pro" access level in Adapty profiles. isPremium comes from the one-time
 * "ch.b3nz.lucidity_premium" Google Play purchase, or from app-of-the-day and MiscUtils checks.
 * initialize must run before any other member that reaches sharedPreferences or billingClient,
 * since both are lateinit fields it creates. Purchase results arrive from the billing listener,
 * queryPurchases, restorePurchases and the Adapty callbacks, and they all end in
 * updateEntitlements, which merges partial updates, caches them and reports them to analytics.
 * Billing failures are passed to billingErrors as Int codes.
 */
package ch.b3nz.lucidity

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.lifecycle.LiveData
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.utils.MiscUtils
import com.adapty.Adapty
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Analytics
import com.google.firebase.analytics.analytics
import com.google.firebase.Firebase
import unnamed.EntitlementOverrides
import unnamed.MutableScoresLiveData

object PremiumManager {

    /**
     * SupervisorJob keeps one failed child, such as an acknowledgement, from cancelling the other
     * coroutines launched in this scope; launches that don't name a dispatcher run on IO.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Set before setup begins, so a second initialize call returns early instead of building a
     * second BillingClient or registering Adapty listeners again.
     */
    private var initialized = false

    private lateinit var billingClient: BillingClient

    /**
     * Starts as Entitlements() with both flags false, so observers see a non-null value before any
     * billing or Adapty result arrives.
     */
    private val mutableEntitlements = MutableScoresLiveData(Entitlements())
    val entitlements: LiveData<Entitlements> = mutableEntitlements

    /**
     * Carries either a BillingClient response code or an ErrorCodes value, on the same Int stream;
     * it has no value until the first failure.
     */
    private val billingErrorState = MutableScoresLiveData<Int>()
    val billingErrors: LiveData<Int> = billingErrorState

    /**
     * isPro mirrors Adapty's "pro" access level, while isPremium is set by the Play purchase,
     * app-of-the-day or MiscUtils checks; hasAnyAccess is true when either is set.
     */
    data class Entitlements(val isPro: Boolean = false, val isPremium: Boolean = false) {
        fun hasAnyAccess() = isPro || isPremium
    }

    /**
     * Both constants are sent through billingErrors alongside raw Play response codes, so
     * observers receive them as plain Ints.
     */
    object ErrorCodes {
        const val BILLING_CLIENT_NOT_READY = -1
        const val PRODUCT_NOT_FOUND = 4
    }

    /**
     * Receives results of purchase flows. An OK result with a list hands each purchase to
     * handlePurchase; a user cancel is ignored; every other outcome is printed and its code passed
     * to billingErrorState.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Nothing to report when the user cancels
            } else {
                println("Purchase error: ${billingResult.responseCode}")
                billingErrorState.o(billingResult.responseCode)
            }
        }

    fun initialize(context: Context) {
        // When an override is active, setup is skipped entirely, including the initialized flag,
        // SharedPreferences and the BillingClient, so each call re-applies the overrides.
        if (EntitlementOverrides.isFreeOverride() || EntitlementOverrides.isProOverride()) {
            applyOverrides()
            return
        }

        if (initialized) return
        initialized = true

        // Must come before the calls below, because updateEntitlements and the Adapty error path
        // both read this cache.
        sharedPreferences = context.getSharedPreferences("PremiumManagerPrefs", Context.MODE_PRIVATE)

        setupAdapty()
        startBillingConnection(context)

        // Both checks only ever set premium to true and never clear it.
        grantAppOfTheDayAccess()
        checkMiscPremium()
    }


    private fun setupAdapty() {
        // On success isPro follows the fetched profile; on error it falls back to the "isPro"
        // value cached by updateEntitlements, which is false on a first run with no cache.
        Adapty.getProfile { result ->
            when (result) {
                is AdaptyResult.Success -> {
                    val isPro = hasProAccess(result.value)
                    println("Adapty profile fetched, isPro: $isPro")
                    updateEntitlements(pro = isPro)
                }
                is AdaptyResult.Error -> {
                    println("Error fetching Adapty profile: ${result.error}")
                    // Use cached data if available
                    val cachedIsPro = sharedPreferences.getBoolean("isPro", false)
                    updateEntitlements(pro = cachedIsPro)
                }
            }
        }

        // Keeps isPro in step with profile changes reported after the initial fetch.
        Adapty.setOnProfileUpdatedListener { profile ->
            val isPro = hasProAccess(profile)
            println("Adapty profile updated, isPro: $isPro")
            updateEntitlements(pro = isPro)
        }
    }

    private fun startBillingConnection(context: Context) {
        // With pending one-time purchases enabled, handlePurchase can receive purchases that are
        // not yet PURCHASED; it ignores them until a later query or update reports them as
        // purchased.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(pendingPurchasesParams)
            .build()
        // The connection completes asynchronously; BillingStateListener loads owned purchases once
        // setup succeeds.
        billingClient.startConnection(BillingStateListener())
    }

    class BillingStateListener : BillingClientStateListener {
        /**
         * Because PremiumManager is an object, this nested class can call its members directly:
         * success loads purchases, and failure forwards the response code.
         */
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                queryPurchases()
            } else {
                println("Billing client connection failed: ${billingResult.responseCode}")
                billingErrorState.o(billingResult.responseCode)
            }
        }

        override fun onBillingServiceDisconnected() {
            // A dropped connection starts the backoff loop in retryBillingConnection.
            retryBillingConnection()
        }
    }

    fun hasProAccess(profile: AdaptyProfile?): Boolean {
        // True only for a non-null profile whose "pro" access level exists and is active; a null
        // profile, a missing key or an inactive level all give false.
        return profile?.accessLevels?.get("pro")?.isActive == true
    }

    fun isPremium(): Boolean {
        // Reads the current snapshot, so it can lag behind an update that has not been delivered
        // yet; with no value it returns false.
        return entitlements.value?.isPremium ?: false
    }

    fun isPro(): Boolean {
        return entitlements.value?.isPro ?: false
    }

    fun hasAnyEntitlement(): Boolean {
        return entitlements.value?.hasAnyAccess() ?: false
    }

    /**
     * Buys exactly one product. The purchase outcome arrives later through
     * purchasesUpdatedListener, and only a failure to open the flow is reported here.
     */
    private fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            println("Error launching billing flow: ${billingResult.responseCode}")
            billingErrorState.o(billingResult.responseCode)
        }
    }

    fun queryPurchases() {
        // Queries only INAPP purchases and does not check the response code; each returned
        // purchase goes through handlePurchase, which also acknowledges it if needed.
        scope.launch {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            val result = billingClient.queryPurchasesAsync(params)

            result.purchasesList.forEach { purchase ->
                handlePurchase(purchase)
            }
        }
    }

    /**
     * Two restores run side by side, a Play query and an Adapty restore, so their Toasts can
     * appear in either order.
     */
    fun restorePurchases(context: Context) {
        // On the main thread: the results are shown as Toasts.
        scope.launch(Dispatchers.Main) {
            val queryParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            val result = billingClient.queryPurchasesAsync(queryParams)
            if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                result.purchasesList.forEach { purchase ->
                    if (purchase.products.contains("ch.b3nz.lucidity_premium")) {
                        // This path grants premium from any returned purchase that lists the
                        // premium product.
                        updateEntitlements(premium = true)
                        Toast.makeText(
                            context, context.getString(R.string.purchase_successful), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // isPremium reads the combined state, so premium already granted by app-of-the-day
                // or MiscUtils also suppresses the "no purchases found" Toast.
                if (!isPremium()) {
                    Toast.makeText(
                        context, context.getString(R.string.no_purchases_found), Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // A failed query is only logged; no Toast is shown and nothing is passed to
                // billingErrorState.
                val msg = "Error restoring purchases"
                val errorCode = result.billingResult.responseCode
                Analytics.log("$msg: $errorCode")
                Analytics.logEvent("error_restoring_purchases: $errorCode")
                println("$msg: $errorCode")
            }
        }

        // This callback only shows a Toast based on the restored profile; it does not call
        // updateEntitlements itself.
        Adapty.restorePurchases { result ->
            when (result) {
                is AdaptyResult.Success -> {
                    val profile = result.value
                    if (hasProAccess(profile)) {
                        Toast.makeText(
                            context, context.getString(R.string.pro_restored), Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context, context.getString(R.string.no_pro_purchase_found), Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                is AdaptyResult.Error -> {
                    val error = result.error
                    // Logs the Adapty error code's enum name as an event parameter.
                    Analytics.logEventWithParams("error_when_restoring_pro", listOf("error_code" to "${error.adaptyErrorCode.name}"))
                    println("Error restoring purchases: $error")
                    Toast.makeText(context, "Error: ${error.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }



    private fun retryBillingConnection() {
        // Backoff trace: waits are 2000, 4000, 8000, 16000 and 32000 ms, 62000 ms over five
        // attempts. A break leaves attempt below maxRetries, so the final error is reported only
        // when every attempt was used.
        scope.launch {
            val maxRetries = 5
            var currentDelay = 2000L
            var attempt = 0

            while (attempt < maxRetries) {
                // Each attempt registers its own listener. If setup succeeds, that listener
                // reloads purchases.
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Analytics.log("BillingClient reconnected successfully")
                            queryPurchases()
                        } else {
                            println("BillingClient reconnection failed: ${billingResult.responseCode}")
                            Analytics.log("BillingClient reconnection failed: ${billingResult.responseCode}")
                        }
                    }

                    // Left empty so that a disconnect during a retry attempt does not start a
                    // second retry loop.
                    override fun onBillingServiceDisconnected() {
                    }
                })

                if (billingClient.isReady) break

                println("BillingClient reconnection attempt failed. Retrying in $currentDelay ms")
                Analytics.log("BillingClient reconnection attempt failed. Retrying in $currentDelay ms")
                delay(currentDelay)
                attempt++
                currentDelay *= 2  // Exponential backoff
            }

            // All attempts used up without the client becoming ready
            if (attempt == maxRetries) {
                println("Failed to reconnect BillingClient after $maxRetries attempts")
                Analytics.log("Failed to reconnect BillingClient after $maxRetries attempts")
                billingErrorState.o(ErrorCodes.BILLING_CLIENT_NOT_READY)
            }
        }
    }

    fun showPurchasePremiumSheet(activity: Activity) {
        // Under the free override the purchase sheet never opens, even when billing is ready.
        if (EntitlementOverrides.isFreeOverride()) return

        // Checked synchronously before any coroutine starts, so an unready client is reported at
        // once through billingErrorState.
        if (!billingClient.isReady) {
            billingErrorState.o(ErrorCodes.BILLING_CLIENT_NOT_READY)
            return
        }

        scope.launch {
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("ch.b3nz.lucidity_premium")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    )
                    .build()

            val result = billingClient.queryProductDetails(queryProductDetailsParams)
            if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // A null or empty details list is reported as PRODUCT_NOT_FOUND rather than as the
                // OK response code.
                val productDetails = result.productDetailsList?.firstOrNull()
                if (productDetails != null) {
                    launchBillingFlow(activity, productDetails)
                } else {
                    billingErrorState.o(ErrorCodes.PRODUCT_NOT_FOUND)
                }
            } else {
                println("Error querying product details: ${result.billingResult.responseCode}")
                billingErrorState.o(result.billingResult.responseCode)
            }
        }
    }

    /**
     * A null argument keeps that flag's current value. For example, state (isPro=false,
     * isPremium=true) with pro=true and premium=null becomes (true, true).
     */
    fun updateEntitlements(pro: Boolean? = null, premium: Boolean? = null) {
        // Falls back to all-false if the LiveData holds no value.
        val currentEntitlements = mutableEntitlements.value ?: Entitlements()

        val updatedEntitlements = currentEntitlements.copy(
            isPro = pro ?: currentEntitlements.isPro,
            isPremium = premium ?: currentEntitlements.isPremium
        )

        mutableEntitlements.o(updatedEntitlements)

        // Cache the new state
        sharedPreferences.edit().apply {
            putBoolean("isPro", updatedEntitlements.isPro)
            putBoolean("isPremium", updatedEntitlements.isPremium)
            putLong("lastUpdated", System.currentTimeMillis())
            apply()
        }

        // Analytics receives only the flags that were actually passed in, not the unchanged ones.
        premium?.let { Analytics.setPremiumStatus(it) }
        pro?.let { Analytics.setProStatus(it) }

        println("Updated and cached entitlement status: isPro=${updatedEntitlements.isPro}, isPremium=${updatedEntitlements.isPremium}")
    }


    private fun handlePurchase(purchase: Purchase) {
        // Purchases in any other state, such as pending, are skipped entirely, with no grant and
        // no acknowledgement.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Grant access to the content/features
            if (purchase.products.contains("ch.b3nz.lucidity_premium")) {
                updateEntitlements(premium = true)
            }

            // Acknowledge the purchase if it hasn't been acknowledged yet
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                scope.launch {
                    val ackPurchaseResult = billingClient.acknowledgePurchase(acknowledgePurchaseParams)
                    if (ackPurchaseResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        println("Error acknowledging purchase: ${ackPurchaseResult.responseCode}")
                        val msg = "Error acknowledging purchase: ${ackPurchaseResult.responseCode}"
                        Analytics.log(msg)
                        Analytics.recordException(Exception(msg))
                    }
                }
            }
        }
    }

    fun grantAppOfTheDayAccess() {
        // For a user who is not an app-of-the-day user, nothing is changed.
        if (AppPreferences.getInstance().appOfTheDayUser) {
            updateEntitlements(premium = true)
            Firebase.analytics.setUserProperty("is_app_of_the_day_user", "true")
        }
    }

    private fun applyOverrides() {
        if (EntitlementOverrides.isFreeOverride()) {
            // Overrides write straight to the LiveData, skipping the SharedPreferences cache and
            // analytics.
            mutableEntitlements.o(Entitlements())
        }
        if (EntitlementOverrides.isProOverride()) {
            // Builds on the current value, so with both overrides active the free reset runs first
            // and the result is (isPro=true, isPremium=false).
            mutableEntitlements.o(mutableEntitlements.value?.copy(isPro = true))
        }
    }

    fun checkMiscPremium() {
        // When this check returns true, premium is granted through the normal update path, so the
        // change is cached and reported.
        if (MiscUtils.isDisabled()) {
            updateEntitlements(premium = true)
        }
    }

    fun fetchProfile(callback: (Boolean) -> Unit) {
        // Reports whether the profile has any subscriptions at all, active or not; the
        // non-subscription and subscription entries are only printed.
        Adapty.getProfile { result ->
            when (result) {
                is AdaptyResult.Success -> {
                    val profile = result.value

                    profile.nonSubscriptions.forEach {
                        println("xxx Non-subscription: $it")
                    }

                    profile.subscriptions.forEach {
                        println("xxx Subscription: $it")
                    }

                    val hasSubscribedBefore = profile.subscriptions.isNotEmpty()
                    println("Adapty profile fetched, hasSubscribedBefore: $hasSubscribedBefore")
                    Analytics.log("Adapty profile fetched, hasSubscribedBefore: $hasSubscribedBefore")
                    Analytics.setHasSubscribedBefore(hasSubscribedBefore)

                    callback(hasSubscribedBefore)
                }

                is AdaptyResult.Error -> {
                    // On error the callback is never invoked, so a caller waiting on it gets no
                    // answer.
                    val error = result.error
                    println("Error fetching Adapty profile: $error")
                }
            }
        }
    }

}
