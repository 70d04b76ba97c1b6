/*
 * A subscription paywall screen that shows monthly and annual prices loaded by ProViewModel, lets
 * the user pick one plan and buy it through Adapty, and then leaves either to the dream journal
 * (during onboarding) or back to the previous screen. onCreateView only looks up the views.
 * onViewCreated registers the back handler, wires every click listener, observes the product pair
 * and starts the first paywall fetch along with the free-trial check. Each emission of the
 * products LiveData rebinds the prices and the purchase listener. Toggling the free-trial switch
 * fetches a different paywall, and its result arrives through the same observer.
 */
package ch.b3nz.lucidity.pro

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.adapty.Adapty
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.utils.AdaptyResult
import com.google.android.material.materialswitch.MaterialSwitch
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import unnamed.Analytics
import unnamed.GetProFragmentArgs
import unnamed.RemoteConfig

class GetProFragment : BaseFragment() {
    private val viewModel by viewModels<ProViewModel>()

    /**
     * These lateinit views are assigned only in onCreateView, so reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var getProDescription: TextView
    private lateinit var getProButton: Button
    private lateinit var planAnnualBtn: ProPlanButtonView
    private lateinit var planMonthlyBtn: ProPlanButtonView
    private lateinit var backBtn: AppCompatImageView
    private lateinit var restorePurchaseTextView: TextView
    private lateinit var seeAllAdvantagesBtn: TextView
    private lateinit var termsAndConditionsBtn: TextView
    /**
     * This is kept in a field so that onDestroyView can unregister it from the activity
     * dispatcher.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private lateinit var freeTrialSwitch: MaterialSwitch
    private lateinit var freeTrialContainer: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_get_pro, container, false)

        getProDescription = v.findViewById(R.id.get_pro_description)
        getProButton = v.findViewById(R.id.get_pro_button)
        planAnnualBtn = v.findViewById(R.id.plan_annual_btn)
        planMonthlyBtn = v.findViewById(R.id.plan_monthly_btn)
        backBtn = v.findViewById(R.id.back_btn)
        restorePurchaseTextView = v.findViewById(R.id.restore_purchases_setting)
        termsAndConditionsBtn = v.findViewById(R.id.terms_and_conditions_btn)
        seeAllAdvantagesBtn = v.findViewById(R.id.see_all_advantages_btn)
        freeTrialSwitch = v.findViewById(R.id.free_trial_switch)
        freeTrialContainer = v.findViewById(R.id.free_trial_container)

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this removal, the callback would stay on the activity's dispatcher after the
        // view is gone and would still call navigateOnExit on a fragment that has no view.
        onBackPressedCallback.remove()
    }

    /**
     * The monthly title shows the raw monthly amount. The annual title shows the annual amount
     * spread over twelve months, and its subtitle also carries the full yearly price string.
     */
    private fun bindPrices(monthly: AdaptyPaywallProduct, annual: AdaptyPaywallProduct) {
        planMonthlyBtn.setButtonTitle(formatPrice(monthly.price.currencyCode, monthly.price.amount))
        planMonthlyBtn.setButtonSubtitle(
            getString(R.string.plan_monthly_subtitle, monthly.price.localizedString))

        // For example, an annual amount of 59.99 divided by 12 is 4.99916…, which becomes 4.999 at
        // scale 3 with HALF_UP. The currency formatter then rounds it again to the currency's own
        // digits, giving 5.00 for USD.
        val annualPricePerMonth = annual.price.amount.divide(BigDecimal.valueOf(12), 3, RoundingMode.HALF_UP)
        val annualPricePerMonthText = formatPrice(annual.price.currencyCode, annualPricePerMonth)
        planAnnualBtn.setButtonTitle(annualPricePerMonthText)
        planAnnualBtn.setButtonSubtitle(getString(
            R.string.plan_annual_active_subtitle, annualPricePerMonthText, annual.price.localizedString
        ))

        // Percentage saved by paying yearly instead of twelve monthly payments
        val yearPrice = monthly.price.amount.multiply(BigDecimal(12))
        val priceDiff = yearPrice.subtract(annual.price.amount)
        // The division keeps the dividend's scale, and toInt truncates the result. For example,
        // with monthly 9.99 and annual 59.99: yearPrice is 119.88, the diff is 59.89, 5989.00 /
        // 119.88 gives 49.96, and the label shows 49. A monthly amount of zero makes yearPrice
        // zero, and the division then throws ArithmeticException.
        val savePercent = priceDiff.multiply(BigDecimal(100)).divide(yearPrice, RoundingMode.HALF_EVEN).toInt()
        // When the saving is zero or negative, no label is shown and only an exception is logged.
        if (savePercent > 0) {
            planAnnualBtn.setLabelTextSavePercent(savePercent)
            planAnnualBtn.setLabelVisible(true)
        } else {
            Analytics.logException(Throwable("Save percent is negative: $savePercent"))
        }

        // The listener is replaced on each bind, so it always uses the latest products. It reads
        // the plan selection at click time, not at bind time.
        getProButton.setOnClickListener {
            val product = if (planAnnualBtn.isSelected) annual else monthly
            // A product without subscription details, or without a base plan id, is logged with an
            // empty subscription type.
            val subscriptionType = product.subscriptionDetails?.basePlanId ?: ""
            Analytics.logEventWithParams(
                "clicked_purchase_get_pro",
                mapOf("subscription_type" to subscriptionType)
            )
            startPurchase(product)
        }
    }

    private fun formatPrice(currencyCode: String, amount: BigDecimal): String {
        return getCurrencyFormat(currencyCode).format(amount)
    }

    /**
     * The code picks the first available locale whose default currency matches the code, so that
     * symbol position and grouping follow a country that uses that currency. If no locale matches,
     * it falls back to Locale.US.
     */
    private fun getCurrencyFormat(currencyCode: String): NumberFormat {
        try {
            val currency = Currency.getInstance(currencyCode)
            val locale = Locale.getAvailableLocales().firstOrNull { locale ->
                try {
                    // Currency.getInstance throws for locales that have no country, such as
                    // language-only ones. Those locales are treated as non-matching instead of
                    // aborting the search.
                    Currency.getInstance(locale)?.currencyCode == currency.currencyCode
                } catch (e: Exception) {
                    false
                }
            } ?: Locale.US

            return NumberFormat.getCurrencyInstance(locale).apply {
                // Setting the currency explicitly makes the format use the requested currency's
                // symbol and fraction digits, even if the chosen locale is the US fallback.
                this.currency = currency
            }
        } catch (e: Exception) {
            Analytics.logException(Throwable("Error formatting currency: ${e.message}"))
            // An unknown currency code lands here, and the amount is then shown in the US format
            // with the dollar symbol.
            return NumberFormat.getCurrencyInstance(Locale.US)
        }
    }

    /**
     * The back button and the system back gesture both use this. If no nav controller is found,
     * nothing happens.
     */
    private fun navigateOnExit() {
        if (isOnboarding()) {
            findNavControllerForFragment(this, R.id.nav_host_container)?.navigate(
                ProFragmentDirections.actionGetProFragmentToDreamJournalFragment()
            )
        } else {
            findNavControllerForFragment(this, R.id.nav_host_container)?.navigateUp()
        }
    }

    /**
     * The code first applies visibility from cached preferences so the switch appears at once. It
     * then refreshes the subscription history from the profile, updates the cache and applies
     * visibility again. The credit count and the remote-config flag are read only once, before the
     * fetch.
     */
    private fun handleFreeTrialSwitchVisibility() {
        val hasSubscribedBefore = AppPreferences.getInstance().cachedHasSubscribedToProBefore
        val cachedNumberCredits = AppPreferences.getInstance().cachedNumberUserCredits
        val hasZeroCredits = cachedNumberCredits <= 0
        val remoteConfigShowFreeTrialButton = RemoteConfig.isFreeTrialEnabled()

        val showInitialVisibility =
            !hasSubscribedBefore && hasZeroCredits && remoteConfigShowFreeTrialButton

        applyFreeTrialVisibility(showInitialVisibility)
        PremiumManager.fetchProfile { hasSubscribedBeforeFetched ->
            AppPreferences.getInstance().cachedHasSubscribedToProBefore = hasSubscribedBeforeFetched

            val showFreeTrialSwitch =
                !hasSubscribedBeforeFetched && hasZeroCredits && remoteConfigShowFreeTrialButton

            applyFreeTrialVisibility(showFreeTrialSwitch)

            // The analytics event reflects only the refreshed decision, not the initial cached
            // one.
            if (showFreeTrialSwitch) {
                Analytics.logEvent("showed_pro_free_trial_switch")
            } else {
                Analytics.logEvent("did_not_show_pro_free_trial_switch")
            }
        }
    }

    fun isOnboarding(): Boolean {
        // requireArguments throws IllegalStateException when the fragment has no arguments bundle.
        return GetProFragmentArgs.fromBundle(requireArguments()).onboarding
    }

    /**
     * On success, the code acts only if the returned profile grants pro access. Otherwise nothing
     * is shown. A null result value passes a null profile to hasProAccess.
     */
    private fun startPurchase(pro: AdaptyPaywallProduct) {
        Adapty.makePurchase(
            activity = requireActivity(),
            product = pro
        ) { result ->
            when (result) {
                is AdaptyResult.Success -> {
                    val profile = result.value?.profile

                    if (PremiumManager.hasProAccess(profile)) {
                        val subscriptionType = pro.subscriptionDetails?.basePlanId ?: ""
                        Analytics.logEventWithParams(
                            "purchased_pro",
                            mapOf("subscription_type" to subscriptionType)
                        )
                        Toast.makeText(requireContext(), getString(R.string.purchase_success_text), Toast.LENGTH_SHORT).show()

                        if (isOnboarding()) {
                            findNavControllerForFragment(this, R.id.nav_host_container)?.navigate(
                                ProFragmentDirections.actionGetProFragmentToDreamJournalFragment()
                            )
                        } else {
                            // After a purchase outside onboarding, the code pops the back stack.
                            // The exit path uses navigateUp instead.
                            findNavControllerForFragment(this, R.id.nav_host_container)?.popBackStack()
                        }
                    }
                }
                is AdaptyResult.Error -> {
                    val error = result.error
                    // A user cancellation is only logged as an event, with no toast and no error
                    // report.
                    if (error.adaptyErrorCode != AdaptyErrorCode.USER_CANCELED) {
                        val errorMessage = "Error: ${error.message}"
                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                        Analytics.logErrorWithParams(
                            "error_when_purchasing_pro",
                            listOf("error_code" to error.adaptyErrorCode.name)
                        )
                        Analytics.logException(Throwable("Error purchasing Pro: ${error.message}"))
                    } else {
                        Analytics.logEvent("cancelled_purchase_pro_flow")
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is created enabled, so it takes over system back for as long as the view
        // exists.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateOnExit()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallback)

        val premiumManager = PremiumManager
        // When the user already has pro, the screen navigates away at once. The setup below still
        // runs because there is no return.
        if (premiumManager.isPro()) {
            Analytics.logEvent("showed_get_pro_when_already_pro")
            navigateOnExit()
        }

        if (premiumManager.isPremium()) {
            getProDescription.text = getString(R.string.get_pro_already_pro_description)
        } else {
            getProDescription.text = getString(R.string.get_pro_normal_description)
        }

        backBtn.setOnClickListener {
            navigateOnExit()
        }

        termsAndConditionsBtn.setOnClickListener {
            openTerms()
        }

        // The two plan buttons are kept mutually exclusive. The purchase listener picks the annual
        // product exactly when planAnnualBtn is selected.
        planAnnualBtn.setOnClickListener {
            Analytics.logEvent("clicked_subscription_plan_annual")
            planAnnualBtn.isSelected = true
            planMonthlyBtn.isSelected = false
        }

        planMonthlyBtn.setOnClickListener {
            Analytics.logEvent("clicked_subscription_plan_monthly")
            planMonthlyBtn.isSelected = true
            planAnnualBtn.isSelected = false
        }

        seeAllAdvantagesBtn.setOnClickListener {
            Analytics.logEvent("clicked_see_all_pro_advantages")
            val action = ProFragmentDirections.newSubscriptionBuilder()
            // The subscription screen is opened here with its manage-subscription button hidden.
            action.showManageSubscriptionBtn = false
            findNavControllerForFragment(this, R.id.nav_host_container)
                ?.navigate(action)
        }

        restorePurchaseTextView.setOnClickListener {
            Analytics.logEvent("clicked_restore_purchases")
            PremiumManager
                .restorePurchases(requireContext())
        }

        // A null value is ignored, so the loading state stays as it is. The pair is destructured
        // with monthly first.
        viewModel.products.observe(viewLifecycleOwner) { productsOrNull ->
            if (productsOrNull != null) {
                val (monthlyPaywall, annualPaywall) = productsOrNull
                // Only when both products exist do the loading indicators stop. Annual is then
                // reselected on every emission, which overrides an earlier manual choice after a
                // refetch. If either product is missing, the purchase button is hidden, but the
                // loading indicators stay on.
                if (annualPaywall != null && monthlyPaywall != null) {
                    planMonthlyBtn.setIsLoading(requireContext(), false)
                    planAnnualBtn.setIsLoading(requireContext(), false)
                    bindPrices(monthlyPaywall, annualPaywall)
                    planAnnualBtn.isSelected = true
                    planMonthlyBtn.isSelected = false
                    getProButton.visibility = View.VISIBLE
                } else {
                    getProButton.visibility = View.INVISIBLE
                }
            }
        }

        freeTrialSwitch.setOnCheckedChangeListener { _,isChecked ->
            Analytics.logEventWithParams("toggled_pro_free_trial_switch", mapOf("is_enabled" to isChecked))
            // Both plan buttons return to loading until the observer receives the newly fetched
            // paywall.
            planMonthlyBtn.setIsLoading(requireContext(), true)
            planAnnualBtn.setIsLoading(requireContext(), true)
            if (isChecked) {
                viewModel.fetchTrialPaywall()
                getProButton.text = getString(R.string.try_pro_button)
            } else {
                viewModel.fetchProPaywall()
                getProButton.text = getString(R.string.unlock_pro_button)
            }
        }

        // This is the initial load. The standard paywall is fetched first, and the free-trial
        // visibility is resolved afterwards, independently.
        planMonthlyBtn.setIsLoading(requireContext(), true)
        planAnnualBtn.setIsLoading(requireContext(), true)
        viewModel.fetchProPaywall()
        handleFreeTrialSwitchVisibility()
    }

    private fun openTerms() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://app-vendor.example/terms/")
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            // This runs when no installed app can handle the view intent.
            Toast.makeText(context, getString(R.string.html_not_available_error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun getScreenName()
        = if (isOnboarding()) "Onboarding Get Pro" else "Get Pro"

    private fun applyFreeTrialVisibility(show: Boolean) {
        // GONE removes the container from the layout entirely, so hiding it frees its space
        // instead of leaving a gap.
        freeTrialContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object
}
