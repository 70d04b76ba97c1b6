/*
 * Loads one of two Adapty paywalls, fetches its products and publishes the first two as a monthly
 * and annual pair through products. Both fetch methods lead to loadProducts on success. Errors are
 * logged and sent to Analytics, and products keeps its previous value.
 */
package ch.b3nz.lucidity.pro

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.utils.AdaptyResult
import unnamed.Analytics
import unnamed.MutableScoresLiveData

class ProViewModel : ViewModel() {
    /**
     * Written only by onProductsResult, so observers see a value only after both the paywall and
     * its products have loaded.
     */
    private val mutableProducts = MutableScoresLiveData<ProProducts>()
    val products: LiveData<ProProducts> = mutableProducts

    data class ProProducts(
        val monthlySub: AdaptyPaywallProduct?,
        val annualSub: AdaptyPaywallProduct?,
    )

    fun fetchProPaywall() {
        /**
         * The callback runs once, with either a Success holding the paywall or an Error.
         */
        Adapty.getPaywall(
            "get_pro",
            fetchPolicy = AdaptyPaywall.FetchPolicy.ReturnCacheDataIfNotExpiredElseLoad(1),
        ) { result ->
            onPaywallResult(result)
        }
    }

    fun fetchTrialPaywall() {
        Adapty.getPaywall(
            "get_pro_7_day_trial",
            fetchPolicy = AdaptyPaywall.FetchPolicy.ReturnCacheDataIfNotExpiredElseLoad(1),
        ) { result ->
            onTrialPaywallResult(result)
        }
    }

    private fun onPaywallResult(result: AdaptyResult<AdaptyPaywall>) {
        when (result) {
            is AdaptyResult.Success -> loadProducts(result.value)
            is AdaptyResult.Error -> {
                Log.e("ProViewModel", "Error getting paywall: ${result.error}")
                Analytics.logEvent(
                    "error_when_getting_pro_paywall",
                    mapOf("error_code" to result.error.adaptyErrorCode.name),
                )
            }
        }
    }


    private fun onTrialPaywallResult(result: AdaptyResult<AdaptyPaywall>) {
        when (result) {
            is AdaptyResult.Success -> loadProducts(result.value)
            is AdaptyResult.Error -> {
                Log.e("ProViewModel", "Error getting paywall: ${result.error}")
                Analytics.logEvent(
                    "error_when_getting_pro_paywall",
                    mapOf("error_code" to result.error.adaptyErrorCode.name),
                )
            }
        }
    }

    /**
     * Public, so a caller that already holds a paywall can skip the fetch step; the result reaches
     * onProductsResult together with that same paywall.
     */
    fun loadProducts(paywall: AdaptyPaywall) {
        Adapty.getPaywallProducts(paywall) { productsFetchResult ->
            onProductsResult(paywall, productsFetchResult)
        }
    }

    private fun onProductsResult(
        paywall: AdaptyPaywall,
        productsFetchResult: AdaptyResult<List<AdaptyPaywallProduct>>
    ) {
        when (productsFetchResult) {
            is AdaptyResult.Success -> {
                // Records the paywall as shown only once its products are available.
                Adapty.logShowPaywall(paywall)
                val products = productsFetchResult.value
                // Products are taken by position: index 0 becomes monthlySub and index 1 becomes
                // annualSub. A one-product list leaves annualSub null, an empty list leaves both
                // null, and any further products are ignored.
                val monthlySub = products.getOrNull(0)
                val annualSub = products.getOrNull(1)
                Log.i("ProViewModel", "Monthly sub: $monthlySub")
                Log.i("ProViewModel", "Annual sub: $annualSub")
                // Each success replaces the whole ProProducts value, so a later fetch overwrites
                // an earlier one.
                mutableProducts.value = ProProducts(
                    monthlySub = monthlySub,
                    annualSub = annualSub,
                )
            }

            is AdaptyResult.Error -> {
                // Unlike the paywall errors, this event carries no error code.
                Log.e("ProViewModel", "Error getting paywall products: ${productsFetchResult.error}")
                Analytics.logEvent("error_when_getting_pro_paywall_products")
            }
        }
    }
}
