/*
 * Builds the settings screen. onCreateView inflates the layout and binds each row and button to a
 * lateinit field. onViewCreated then gives each one a click handler that logs an analytics event
 * and then opens a dialog, navigates through the nav controller, or launches an external
 * ACTION_VIEW intent. Dialog choices are written straight to the AppPreferences singleton, which
 * each dialog reads again when it opens. FeatureFlags and the entitlements passed to
 * onPremiumChanged decide which account and premium entries are shown.
 */
package ch.b3nz.lucidity.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.PinSettingsItem
import ch.b3nz.lucidity.ui.PinTimerSettingsItem
import ch.b3nz.lucidity.ui.SettingsItem
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.google.android.material.materialswitch.MaterialSwitch
import unnamed.Analytics
import unnamed.AuthManager
import unnamed.FeatureFlags
import unnamed.IconListAdapter
import unnamed.LanguageChangedEvent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.greenrobot.event.EventBus

/**
 * Implements PremiumListener so that entitlement changes can switch between the unlock button and
 * the subscription row.
 */
class SettingsFragment : BaseFragment(), PremiumListener {
    /**
     * View fields are lateinit and assigned only in onCreateView, so any use of them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var unlockAllBtn: View
    private lateinit var scrollView: androidx.core.widget.NestedScrollView

    // Security Section
    private lateinit var pinItem: PinSettingsItem
    private lateinit var pinTimerItem: PinTimerSettingsItem

    // Analysis Section
    private lateinit var manageSymbolsItem: SettingsItem
    private lateinit var languageItem: SettingsItem
    private lateinit var dreamAnalysisItem: SettingsItem

    // General Section
    private lateinit var manageAccountItem: SettingsItem
    private lateinit var importExportItem: SettingsItem
    private lateinit var backupRestoreItem: SettingsItem
    private lateinit var feedbackItem: SettingsItem
    private lateinit var referralProgramItem: SettingsItem
    private lateinit var subscriptionItem: SettingsItem

    // App Section
    private lateinit var rateAppItem: SettingsItem
    private lateinit var aboutAppItem: SettingsItem
    private lateinit var privacyPolicy: SettingsItem

    // Social Section
    private lateinit var socialXBtn: View
    private lateinit var socialIgBtn: View
    private lateinit var socialDiscordBtn: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(R.layout.fragment_settings, container, false)

        toolbar = root.findViewById(R.id.toolbar)
        unlockAllBtn = root.findViewById(R.id.btn_unlock_all)
        scrollView = root.findViewById(R.id.scroll_view)

        // Security
        pinItem = root.findViewById(R.id.item_pin)
        pinTimerItem = root.findViewById(R.id.item_pin_timer)

        // Analysis
        manageSymbolsItem = root.findViewById(R.id.item_manage_symbols)
        languageItem = root
            .findViewById(R.id.item_language)
        dreamAnalysisItem = root.findViewById(R.id.item_dream_analysis)

        // General
        manageAccountItem = root.findViewById(R.id.item_manage_account)
        importExportItem = root
            .findViewById(R.id.item_import_export)
        backupRestoreItem = root.findViewById(R.id.item_backup_restore)
        feedbackItem = root
            .findViewById(R.id.item_feedback)
        referralProgramItem = root.findViewById(R.id.item_hidden_features)
        subscriptionItem = root.findViewById(R.id.item_subscription)

        // App
        rateAppItem = root
            .findViewById(R.id.item_rate_app)
        aboutAppItem = root.findViewById(R.id.item_about_app)
        privacyPolicy = root
            .findViewById(R.id.item_privacy_policy)

        // Social
        socialXBtn = root.findViewById(R.id.btn_social_x)
        socialIgBtn = root.findViewById(R.id.btn_social_instagram)
        socialDiscordBtn = root.findViewById(R.id.btn_social_discord)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // savedInstanceState is non-null only when the fragment is recreated, so a first open
        // keeps the layout's initial scroll and only a restore is sent back to the top; post runs
        // scrollTo after this callback returns.
        if (savedInstanceState != null) {
            // Reset scroll to top on restore
            scrollView.post { scrollView.scrollTo(0, 0) }
        }

        // Gives the PIN row this fragment's lifecycleScope, so any coroutine it launches there is
        // cancelled when the fragment's lifecycle is destroyed.
        pinItem.setup(lifecycleScope, this)

        // Setup Toolbar
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        // The cast on the line above requires the host activity to be an AppCompatActivity; the
        // toolbar becomes the support action bar before setupToolbar gives it the settings title.
        setupToolbar(toolbar, getString(R.string.settings))

        // Each listener below logs its event before acting, so the event is recorded even when the
        // navigation that follows finds no controller and does nothing.
        unlockAllBtn.setOnClickListener {
            Analytics.logEvent("clicked_unlock_all")
            navigateUnlockAll()
        }

        pinTimerItem.setOnClickListener {
            Analytics.logEvent("clicked_change_pin_timer")
            showPinTimerDialog()
        }

        manageSymbolsItem.setOnClickListener {
            Analytics.logEvent("clicked_manage_symbols")
            navigateManageSymbols()
        }

        languageItem.setOnClickListener {
            Analytics.logEvent("clicked_change_language")
            showLanguageDialog()
        }
        dreamAnalysisItem.setOnClickListener {
            Analytics.logEvent("clicked_dream_analysis_settings")
            showDreamAnalysisDialog()
        }

        manageAccountItem.setOnClickListener {
            Analytics.logEvent("clicked_manage_account")
            navigateWithFlag()
        }

        importExportItem.setOnClickListener {
            Analytics.logEvent("clicked_import_and_export")
            navigateImportExport()
        }

        backupRestoreItem.setOnClickListener {
            Analytics.logEvent("clicked_backup_and_restore")
            navigateBackupRestore()
        }

        feedbackItem.setOnClickListener {
            Analytics.logEvent("clicked_send_feedback")
            showSupportDialog()
        }

        // Logged-in users go to the referral screen; anyone else gets the same login navigation as
        // the manage-account row.
        referralProgramItem.setOnClickListener {
            Analytics.logEvent("clicked_referral_program")
            if (AuthManager.isLoggedIn()) {
                navigateReferral()
            } else {
                navigateWithFlag()
            }
        }

        subscriptionItem.setOnClickListener {
            Analytics.logEvent("clicked_subscription")
            navigateSubscription()
        }

        rateAppItem.setOnClickListener {
            Analytics.logEvent("clicked_rate_app")
            openPlayStore()
        }

        aboutAppItem.setOnClickListener {
            Analytics.logEvent("clicked_about_app")
            navigateAbout()
        }

        privacyPolicy.setOnClickListener {
            Analytics.logEvent("clicked_privacy_policy")
            openPrivacyPolicy()
        }

        socialXBtn.setOnClickListener {
            Analytics.logEvent("clicked_x_profile")
            openXProfile()
        }

        socialIgBtn.setOnClickListener {
            Analytics.logEvent("clicked_instagram_profile")
            openInstagram()
        }

        socialDiscordBtn.setOnClickListener {
            Analytics.logEvent("clicked_discord_profile")
            openDiscord()
        }

        // With the flag off, both account rows are hidden. With it on, only the manage-account row
        // is set visible, and the referral row keeps the visibility the layout gave it.
        if (!FeatureFlags.isEnabled()) {
            manageAccountItem.setVisibility(View.GONE)
            referralProgramItem.setVisibility(View.GONE)
        } else {
            manageAccountItem.setVisibility(View.VISIBLE)
        }

        updatePinTimerText()
    }

    /**
     * labels and values are parallel arrays: the stored timer is found in values and the label at
     * the same index is shown, so a stored value equal to values[1] shows labels[1]. Both arrays
     * must list the same timers in the same order.
     */
    private fun updatePinTimerText() {
        val labels = resources.getStringArray(R.array.pin_timer_labels_short)
        val values = resources.getStringArray(R.array.pin_timer_values)
        val currentTimer = AppPreferences.getInstance().getPinTimer()

        val index = values.indexOf(currentTimer)
        pinTimerItem.setTimerText(labels[index])
    }

    /**
     * The dialog uses the long labels and the row uses the short ones, and both pair with values
     * by index. An unknown stored timer gives index -1, and setSingleChoiceItems then preselects
     * nothing.
     */
    private fun showPinTimerDialog() {
        val timerLabels = resources.getStringArray(R.array.pin_timer_labels)
        val timerValues = resources.getStringArray(R.array.pin_timer_values)
        val currentTimerValue = AppPreferences.getInstance().getPinTimer()
        val currentTimerIndex = timerValues.indexOf(currentTimerValue)

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.pin_timer_title))
            .setSingleChoiceItems(timerLabels, currentTimerIndex) { dialog, which ->
                val newTimerValue = timerValues[which]
                // Reselecting the current entry only dismisses the dialog, with no write, row
                // refresh or event. Picking index 3 while values[1] is stored saves values[3],
                // relabels the row and logs the new value.
                if (AppPreferences.getInstance().getPinTimer() != newTimerValue) {
                    AppPreferences.getInstance().setPinTimer(newTimerValue)
                    updatePinTimerText()
                    Analytics.logEventWithParams("set_pin_lock_timer", listOf("time_seconds" to newTimerValue))
                }
                dialog.dismiss()
            }.show()
    }

    /**
     * The second switch only matters while the first is on, so it is disabled and its container
     * dimmed to half opacity whenever the first is off.
     */
    private fun showDreamAnalysisDialog() {
        val dialogView = LayoutInflater
            .from(requireContext())
            .inflate(R.layout.dialog_dream_analysis_settings, null)

        val switchExtractSymbols: MaterialSwitch = dialogView.findViewById(R.id.switch_extract_symbols)
        val switchOnlyExists: MaterialSwitch = dialogView.findViewById(R.id.switch_only_exists)
        val viewOnlyExistsContainer: View = dialogView.findViewById(R.id.container_only_exists)

        // Initial State
        val isExtractEnabled = AppPreferences.getInstance().getExtractSymbolsDuringDreamAnalysis()
        // Initial states are set before the listeners are attached, so filling the switches from
        // preferences neither saves nor logs.
        switchExtractSymbols.isChecked = isExtractEnabled

        val isExistsMode = AppPreferences.getInstance().getExtractOnlyExistingSymbolsDuringDreamAnalysis()
        switchOnlyExists.isChecked = isExistsMode

        // Helper to sync UI with Switch 1
        fun updateUiState(isEnabled: Boolean) {
            switchOnlyExists.isEnabled = isEnabled
            viewOnlyExistsContainer.alpha = if (isEnabled) {
                1.0f
            } else {
                0.5f
            }
        }

        // Initial sync
        updateUiState(isExtractEnabled)

        // Logic: Switch 1 interaction
        switchExtractSymbols.setOnCheckedChangeListener { _, isChecked ->
            Analytics.logEventWithProperties(
                "toggled_extract_symbols_in_analysis",
                mapOf("is_enabled" to isChecked)
            )
            AppPreferences.getInstance().setExtractSymbolsDuringDreamAnalysis(isChecked)
            updateUiState(isChecked)

            // Setting isChecked to false fires the second switch's listener only if that switch
            // was on, which saves false and logs its own toggle event. The explicit save below
            // also covers the case where the switch was already off.
            if (isChecked.not()) {
                // Force disable and save state
                switchOnlyExists.isChecked = false
                AppPreferences.getInstance().setExtractOnlyExistingSymbolsDuringDreamAnalysis(false)
            }
        }

        // Logic: Switch 2 interaction
        switchOnlyExists.setOnCheckedChangeListener { _, isChecked ->
            Analytics.logEventWithProperties(
                "toggled_extract_only_existing_symbols",
                mapOf("is_enabled" to isChecked)
            )
            // Each toggle is saved at once; Close only dismisses, so nothing undoes a change.
            AppPreferences.getInstance().setExtractOnlyExistingSymbolsDuringDreamAnalysis(isChecked)
        }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.setting_dream_analysis_title))
            .setView(dialogView)
            .setPositiveButton(getString(R.string.close)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    /**
     * languages and language_codes are parallel arrays matched by index; an unknown stored locale
     * gives -1 and no entry is preselected.
     */
    private fun showLanguageDialog() {
        val languages = resources.getStringArray(R.array.languages)
        val languageCodes = resources.getStringArray(R.array.language_codes)
        val currentLocaleString = AppPreferences.getInstance().getLocaleString()
        val currentLocaleIndex = languageCodes.indexOf(currentLocaleString)

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.language_selection))
            .setSingleChoiceItems(languages, currentLocaleIndex) { dialog, which ->
                val newLocaleString = languageCodes[which].toString()
                val currentLocale = AppPreferences.getInstance().getLocaleString()

                // Only a real change is saved, posted as a LanguageChangedEvent on the default
                // EventBus and logged. The save happens before the post, so subscribers that read
                // preferences get the new locale.
                if (currentLocale != newLocaleString) {
                    AppPreferences.getInstance().setLocaleString(newLocaleString)

                    // Notify listeners that the language changed
                    EventBus.getDefault().post(LanguageChangedEvent())

                    // Log analytics
                    Analytics.logEventWithParams("changed_language", listOf("language" to newLocaleString))
                }

                dialog.dismiss()
            }.show()
    }

    /**
     * options, icons and actions are parallel lists with one entry per row: 0 is email and 1 is
     * Discord. Users with any premium entitlement also get WhatsApp at 2. A new row must be
     * appended to all three lists in the same order.
     */
    private fun showSupportDialog() {
        val options = mutableListOf(
            getString(R.string.support_email_title),
            getString(R.string.social_discord)
        )
        val icons = mutableListOf(
            R.drawable.ic_email,
            R.drawable.ic_discord
        )
        val actions: MutableList<() -> Unit> = mutableListOf(
            {
                Analytics.logEvent("clicked_support_email")
                launchSupportEmail()
            },
            {
                Analytics.logEvent("clicked_support_discord")
                openDiscord()
            }
        )

        if (PremiumManager.hasAnyEntitlement()) {
            options.add(getString(R.string.support_whatsapp))
            icons.add(R.drawable.ic_whatsapp)
            actions.add {
                Analytics.logEvent("clicked_whatsapp_contact")
                launchWhatsApp()
            }
        }

        val adapter = IconListAdapter(
            requireContext(),
            options.toTypedArray(),
            icons.toIntArray(),
            actions
        )

        // The dialog's own item listener is null; the actions list goes to IconListAdapter
        // together with the labels and icons.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.support_popup_title))
            .setAdapter(adapter, null)
            .show()
    }

    /**
     * The subject string resource is URI-encoded so that spaces and punctuation survive in the
     * mailto URI. If no app handles it, a long toast shows the address instead.
     */
    private fun launchSupportEmail() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(
                "mailto:support@sleepnotes.example?subject=" + Uri.encode(getString(R.string.dream_journal_header))
            )
        }

        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, "support@sleepnotes.example", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens the chat link as a plain web URL and shows a short no-browser toast if nothing can
     * view it.
     */
    private fun launchWhatsApp() {
        val phoneNumber = "15550100000"
        val url = "https://wa.me/$phoneNumber"

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }

        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_browser_client), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * openDiscord, openInstagram, openPrivacyPolicy and openXProfile share one pattern: a fixed
     * https URL sent as ACTION_VIEW, with ActivityNotFoundException turned into a short no-browser
     * toast. openDiscord also serves as the second support action.
     */
    private fun openDiscord() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://discord.gg/EXAMPLEINVITE")
            }
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_browser_client), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openInstagram() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = "https://www.instagram.com/example_handle/".toUri()
            }
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_browser_client), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openPrivacyPolicy() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = "https://sleepnotes.example/privacy/".toUri()
            }
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_browser_client), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openXProfile() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = "https://x.com/example_handle/".toUri()
            }
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_browser_client), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The lookup can return null, and every navigate helper uses a safe call, so without a
     * controller a tap does nothing.
     */
    private fun getNavController() = findNavControllerForFragment(this, R.id.nav_host_fragment)

    private fun navigateUnlockAll() {
        getNavController()?.navigate(R.id.action_settingsMainFragment_to_paywallFragment)
    }

    override fun getScreenName(): String = "Settings Main"

    /**
     * With the flag off, both views are hidden regardless of entitlements. With Pro, only the
     * subscription row shows; otherwise only the unlock button shows. It touches lateinit views,
     * so it needs onCreateView to have run.
     */
    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        if (!FeatureFlags.isEnabled()) {
            unlockAllBtn.visibility = View.GONE
            subscriptionItem.visibility = View.GONE
        } else if (entitlements.isPro) {
            unlockAllBtn.visibility = View.GONE
            subscriptionItem.visibility = View.VISIBLE
        } else {
            unlockAllBtn.visibility = View.VISIBLE
            subscriptionItem.visibility = View.GONE
        }
    }

    /**
     * Every call marks the login screen as not coming from onboarding, and both callers keep the
     * default false for popOnLoginSuccess.
     */
    private fun navigateWithFlag(popOnLoginSuccess: Boolean = false) {
        val action = SettingsMainFragmentDirections.toLoginAction().apply {
            setPopOnLoginSuccess(popOnLoginSuccess)
            setFromOnboarding(false)
        }
        getNavController()?.navigate(action)
    }

    private fun navigateReferral() {
        getNavController()?.navigate(R.id.action_settingsMainFragment_to_referralProgramFragment)
    }

    private fun navigateAbout() {
        getNavController()?.navigate(R.id.action_settingsMainFragment_to_aboutAppFragment)
    }

    private fun navigateBackupRestore() {
        getNavController()?.navigate(R.id.action_settingsMainFragment_to_backupRestoreFragment)
    }

    private fun navigateSubscription() {
        getNavController()?.let {
            val action = SettingsMainFragmentDirections.toSubscriptionAction()
            it.navigate(action)
        }
    }

    private fun navigateImportExport() {
        getNavController()?.navigate(R.id.action_settingsMainFragment_to_importExportFragment)
    }

    private fun openPlayStore() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            "https://play.google.com/store/apps/details?id=com.example.app".toUri()
        )
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_browser_client), Toast.LENGTH_SHORT).show()
        }
    }

    private fun navigateManageSymbols() {
        getNavController()?.navigate(R.id.action_settingsMainFragment_to_manageSymbolsFragment)
    }
}
