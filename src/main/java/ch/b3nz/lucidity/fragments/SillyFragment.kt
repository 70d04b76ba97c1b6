/*
 * Debug screen of toggles and buttons for testing premium and pro gating, seeding sample data, and
 * opening the paywall, referral, purchase and onboarding flows. onCreateView binds the layout's
 * widgets into the lateinit fields. onViewCreated then sets the two checkboxes from DebugOverrides
 * and wires every widget to a private handler, so binding must happen before that point. Checkbox
 * handlers write the override and re-run PremiumManager.initialize. Buttons navigate through
 * SillyFragmentDirections, show a dialog on childFragmentManager, or launch a coroutine that
 * writes sample symbols through RepoProvider.repo.
 */
package ch.b3nz.lucidity.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.ProWallDialog
import ch.b3nz.lucidity.ui.ReferralCodeDialog
import kotlinx.coroutines.launch
import unnamed.DebugOverrides
import unnamed.AppConfig
import unnamed.RepoProvider

class SillyFragment : BaseFragment() {

    /**
     * Checked means non-premium is forced, matching DebugOverrides.isNonPremiumForced directly.
     */
    private lateinit var forceNonPremium: CheckBox
    /**
     * Checked means pro is disallowed, the inverse of DebugOverrides.isProAllowed.
     */
    private lateinit var forceNonPro: CheckBox
    private lateinit var createSymbolsBtn: Button
    private lateinit var showDialogBtn: Button
    private lateinit var goToGetProBtn: Button
    private lateinit var goToOnboardingLogin: Button
    private lateinit var checkRefererCode: Button
    private lateinit var purchasePremiumBtn: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_silly, container, false)
        forceNonPremium = v.findViewById(R.id.force_nonpremium)
        forceNonPro = v.findViewById(R.id.force_nonpro)
        createSymbolsBtn = v.findViewById(R.id.create_dummy_symbols)
        showDialogBtn = v.findViewById(R.id.show_dialog)
        goToGetProBtn = v.findViewById(R.id.got_to_get_pro)
        checkRefererCode = v.findViewById(R.id.check_referrer_code)
        goToOnboardingLogin = v.findViewById(R.id.go_to_onboarding_login)
        purchasePremiumBtn = v.findViewById(R.id.purchase_premium)
        return v
    }

    companion object

    /**
     * Builds ten fixed symbols and saves them one by one: two objects, three places, two
     * characters and three emotions. Each has usageCount 1 and stores its category as the enum's
     * name string.
     */
    private fun createDummySymbols() {
        val symbols = listOf(
                Symbol(
                        caption = "Car",
                        category = Symbol.Category.OBJECT.name,
                        usageCount = 1,
                        emoji = "\ud83d\ude97",
                ),
                Symbol(
                        caption = "Water",
                        category = Symbol.Category.OBJECT.name,
                        usageCount = 1,
                        emoji = "\ud83d\udca7",
                ),
                Symbol(
                        caption = "Home",
                        category = Symbol.Category.PLACE.name,
                        usageCount = 1,
                        emoji = "\ud83c\udfe0",
                ),
                Symbol(
                        caption = "New York",
                        category = Symbol.Category.PLACE.name,
                        usageCount = 1,
                        emoji = "\ud83c\udfe2",
                ),
                Symbol(
                        caption = "Garden",
                        category = Symbol.Category.PLACE.name,
                        usageCount = 1,
                        emoji = "\ud83c\udf3e",
                ),
                Symbol(
                        caption = "Mom",
                        category = Symbol.Category.CHARACTER.name,
                        usageCount = 1,
                        emoji = "\ud83d\udc69\u200d\ud83d\udcbc",
                ),
                Symbol(
                        caption = "Johnny",
                        category = Symbol.Category.CHARACTER.name,
                        usageCount = 1,
                        emoji = "\ud83d\udc68\u200d\ud83d\udcbb",
                ),
                Symbol(
                        caption = "Happy",
                        category = Symbol.Category.EMOTION.name,
                        usageCount = 1,
                        emoji = "\ud83d\ude03",
                ),
                Symbol(
                        caption = "Sad",
                        category = Symbol.Category.EMOTION.name,
                        usageCount = 1,
                        emoji = "\ud83d\ude1e",
                ),
                Symbol(
                        caption = "Scared",
                        category = Symbol.Category.EMOTION.name,
                        usageCount = 1,
                        emoji = "\ud83d\ude31",
                ))
        // The saves run in order inside one coroutine tied to the fragment's lifecycle, so leaving
        // the screen part way through cancels the rest and can leave only part of the list
        // written.
        lifecycleScope.launch {
            symbols.forEach {
                RepoProvider.repo.createOrUpdateModel(it)

            }
        }
    }

    private fun onCreateSymbolsClick(v: View) {
        createDummySymbols()
    }

    private fun onShowDialogClick(v: View) {
        showProWallDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The checked state is set before the listener is attached, so this first sync does not
        // fire onForceNonPremiumChanged and rewrite the override.
        forceNonPremium.isChecked = DebugOverrides.isNonPremiumForced()

        forceNonPremium.setOnCheckedChangeListener { b: CompoundButton, isChecked: Boolean ->
            onForceNonPremiumChanged(b, isChecked)
        }

        // Inverted, so a pro-allowed state shows as unchecked; as above, it is set before the
        // listener so nothing is written back.
        forceNonPro.isChecked = !DebugOverrides.isProAllowed()

        forceNonPro.setOnCheckedChangeListener { b: CompoundButton, isChecked: Boolean ->
            onForceNonProChanged(b, isChecked)
        }

        // Each method reference fits View.OnClickListener's single View parameter, which every
        // handler takes and ignores.
        createSymbolsBtn.setOnClickListener(::onCreateSymbolsClick)

        showDialogBtn.setOnClickListener(::onShowDialogClick)

        goToGetProBtn.setOnClickListener(::onGoToGetProClick)

        checkRefererCode.setOnClickListener(::onCheckRefererCodeClick)

        goToOnboardingLogin.setOnClickListener(::onGoToOnboardingLoginClick)

        purchasePremiumBtn.setOnClickListener(::onPurchasePremiumClick)
    }

    private fun onForceNonPremiumChanged(b: CompoundButton, isChecked: Boolean) {
        DebugOverrides.setNonPremiumForced(isChecked)
        // Initialization runs again after each toggle so PremiumManager works from the override
        // just written; the application context keeps this fragment's activity out of it.
        PremiumManager.initialize(requireContext().applicationContext)
    }

    private fun onForceNonProChanged(b: CompoundButton, isChecked: Boolean) {
        // Negated back to DebugOverrides' allow-pro sense, so ticking the box stores false.
        DebugOverrides.setProAllowed(!isChecked)
        PremiumManager.initialize(requireContext().applicationContext)
    }

    private fun onGoToGetProClick(v: View) {
        findNavController().navigate(SillyFragmentDirections.actionToGetProFragment())
    }

    private fun onCheckRefererCodeClick(v: View) {
        showReferralCodeDialog()
    }

    private fun onGoToOnboardingLoginClick(v: View) {
        // Clears the showcase-shown preference before navigating, so the landing flow starts as if
        // those screens had never been seen.
        AppPreferences.getInstance().setShowedAppShowcaseScreens(false)
        findNavController().navigate(SillyFragmentDirections.actionToLandingPage())
    }

    private fun onPurchasePremiumClick(v: View) {
        PremiumManager.showPurchasePremiumSheet(requireActivity())
    }

    /**
     * creditCost is filled from AppConfig.isFreeOfferEligible, and the button listener is attached
     * before show is called.
     */
    private fun showProWallDialog() {
        val dialog = ProWallDialog.newInstance(
            creditCost = AppConfig.isFreeOfferEligible()
        )

        // Set up the click listener
        dialog.setOnButtonClickListener(object : ProWallDialog.OnButtonClickListener {
            override fun onGetProClick() {
                Toast.makeText(dialog.requireContext(), "Get Pro clicked", Toast.LENGTH_SHORT).show()
                // The dialog's findNavController resolves the host's graph, where the current
                // destination is still this fragment, so the SillyFragmentDirections action
                // applies.
                dialog.findNavController().navigate(SillyFragmentDirections.actionToGetProFragment())
            }

            override fun onUseCreditClick() {
                Toast.makeText(dialog.requireContext(), "Use Credit clicked", Toast.LENGTH_SHORT).show()
            }

            override fun onGetMoreCreditsClick() {
            }
        })

        // The tag names the dialog inside childFragmentManager, so it can be found again with
        // findFragmentByTag.
        dialog.show(childFragmentManager, "ProContentWallDialog")
    }

    private fun showReferralCodeDialog() {
        val dialog = ReferralCodeDialog.newInstance()
        dialog.show(childFragmentManager, "ReferralCodeDialog")
    }

}
