/*
 * Shows the user's own referral code with share and copy actions, the code they were referred by,
 * a count of invited friends, and a QR code for a Play Store link. onCreateView binds the views
 * and, when there is no user session, navigates to the referrer entry screen. onViewCreated first
 * fills the screen from values cached in AppPreferences, then asks the view model to load and
 * fetch, and two LiveData observers replace those values as results arrive. The referred-by label
 * and the got-code button follow the nested ReferralState through updateReferralState, which is
 * fed from preferences, the info observer and the dialog callback. Share and copy handlers are
 * attached only after a code has loaded successfully.
 */
package ch.b3nz.lucidity.referral

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.navigation.navOptions
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.LittleActionButton
import ch.b3nz.lucidity.ui.ReferralCodeDialog
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import unnamed.AppInfo
import unnamed.Analytics
import unnamed.DensityUtils
import androidmads.library.qrgenearator.QRGEncoder
import unnamed.ReferrerStore
import unnamed.UserSession

class ReferralProgramFragment : BaseFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it is shared by both observers and the load and
     * fetch calls in onViewCreated.
     */
    private val viewModel: ReferralProgramViewModel by viewModels()

    private lateinit var toolbar: Toolbar
    private lateinit var referralCodeTextView: TextView
    private lateinit var programRulesTextView: TextView
    private lateinit var loadingIndicator: CircularProgressIndicator
    private lateinit var qrCodeImageView: AppCompatImageView
    private lateinit var shareCodeButton: LittleActionButton
    private lateinit var copyCodeButton: LittleActionButton
    private lateinit var invitedFriendsContainer: View
    private lateinit var invitedFriendsTextView: TextView
    private lateinit var gotCodeBtn: TextView
    private lateinit var referredByTextView: TextView

    override fun getTitle(): String =
        "Referral Program"


    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_referral_program, container, false)

        toolbar = view.findViewById(R.id.toolbar)
        referralCodeTextView = view.findViewById(R.id.referral_code_tv)
        programRulesTextView = view.findViewById(R.id.referral_program_rules_tv)
        loadingIndicator = view.findViewById(R.id.progress_indicator)
        qrCodeImageView = view.findViewById(R.id.referral_code_iv)
        shareCodeButton = view.findViewById(R.id.share_button)
        copyCodeButton = view.findViewById(R.id.copy_code_button)
        invitedFriendsContainer = view.findViewById(R.id.invited_friends_layout)
        invitedFriendsTextView = view.findViewById(R.id.invited_friends_tv)
        gotCodeBtn = view.findViewById(R.id.got_code_btn)
        referredByTextView = view.findViewById(R.id.referred_by_tv)



        navigateToReferrerEntryIfNeeded()


        return view
    }


    private fun navigateToReferrerEntryIfNeeded() {
        if (UserSession.current() == null) {
            // Leave this screen (removing it from the back stack) when there is no session
            val navOptions = navOptions {
                popUpTo(R.id.referralProgramFragment) { inclusive = true }
            }
            // The safe call means nothing happens when no nav controller is found for this
            // destination, and the fragment then stays on screen.
            findNavControllerForFragment(this, R.id.referralProgramFragment)?.navigate(
                R.id.action_global_to_referrerEntryFragment,
                null,
                navOptions
            )
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(toolbar, getString(R.string.referral_program))
        // Shows the cached friend count right away; the info observer overwrites it only when the
        // fetched count is non-null.
        invitedFriendsTextView.text = AppPreferences.getInstance().cachedReferredFriendsCount.toString()

        // ⚠️ Start loading referral code
        viewModel.loadReferralCode()

        val cachedReferrerCode = AppPreferences.getInstance().referrerCode
        // A cached referrer code shows the referred-by label at once; without one both the label
        // and the got-code button stay hidden until the info observer decides between Referrer and
        // NoReferrer.
        if (cachedReferrerCode.isNotEmpty()) {
            updateReferralState(ReferralState.Referrer(cachedReferrerCode))
        } else {
            updateReferralState(ReferralState.Unknown)
        }

        // The first argument is true only when no referrer code is cached.
        viewModel.fetch(
            cachedReferrerCode.isEmpty(),
            true
        )

        programRulesTextView.text =
            getString(R.string.referral_program_rules, AppInfo.versionName, AppInfo.versionCode)


        // region 📡 Wire up viewModel states
        viewModel.getCode().observe(viewLifecycleOwner) { state ->
            if (state is ReferralProgramViewModel.ReferralState.Loading) {
                referralCodeTextView.visibility = View.GONE
                loadingIndicator.visibility = View.VISIBLE

            } else if (state is ReferralProgramViewModel.ReferralState.Success) {
                loadingIndicator.visibility = View.GONE
                referralCodeTextView.visibility = View.VISIBLE
                referralCodeTextView.text = state.code
                // Share and copy are wired here, so before a Success state the buttons have no
                // handler from this fragment, and each later Success rebinds them with the newest
                // code.
                bindShareButton(state.code)
                bindCopyButton(state.code)
            } else if (state is ReferralProgramViewModel.ReferralState.Error) {
                loadingIndicator.visibility = View.GONE
                referralCodeTextView.visibility = View.VISIBLE
                referralCodeTextView.text = getString(R.string.error_getting_referral_code)

                "Error getting referral code: ${state.errorCode}"
                Analytics.logEvent("error_retrieving_referral_code")
            }
        }




        viewModel.getInfo().observe(viewLifecycleOwner) { info ->
            "getState: $info"
            info.getReferredCount()?.let {
                invitedFriendsTextView.text = it.toString()
            }

            // A null referrer code leaves the current state untouched, while an empty one means
            // the user has none and switches to NoReferrer, which shows the got-code button.
            info.getReferrerCode()?.let { refCode ->
                if (refCode.isNotEmpty()) {
                    updateReferralState(ReferralState.Referrer(refCode))
                } else {
                    updateReferralState(ReferralState.NoReferrer)
                }
            }
        }

        gotCodeBtn.setOnClickListener { onGotCodeClicked(it) }

        // A code from ReferrerStore opens the dialog prefilled with it; this runs every time the
        // view is created while the store still returns a code.
        val referrerCode = getStoredReferralCode()
        if (referrerCode != null) {
            showReferralCodeDialog(referrerCode)
        }

        showQrCode()
        // endregion
    }

    // endregion


    private fun updateReferralState(state: ReferralState) {
        // Each branch sets the visibility of both views, so the result does not depend on the
        // previous state; only Referrer sets the label text.
        if (state == ReferralState.Unknown) {
            gotCodeBtn.visibility = View.GONE
            referredByTextView.visibility = View.GONE
        } else if (state is ReferralState.Referrer) {
            referredByTextView.visibility = View.VISIBLE
            gotCodeBtn.visibility = View.GONE
            referredByTextView.text = getString(R.string.your_referral_code, state.referrerCode)
        } else if (state == ReferralState.NoReferrer) {
            referredByTextView.visibility = View.GONE
            gotCodeBtn.visibility = View.VISIBLE
        }
    }


    private fun bindShareButton(referralCode: String) {
        shareCodeButton.setMyOnClickListener {
            onShareClicked(referralCode)
        }
    }

    private fun onShareClicked(referralCode: String) {
        Analytics.logEvent("clicked_share_referral_code")
        shareReferralCode(referralCode)
    }

    private fun bindCopyButton(referralCode: String) {
        copyCodeButton.setMyOnClickListener {
            onCopyClicked(referralCode)
        }

        // Tapping the code text copies it through the same path as the copy button, but logs its
        // own analytics event.
        referralCodeTextView.setOnClickListener { onReferralCodeLongClicked(referralCode, it) }
    }


    private fun onCopyClicked(referralCode: String) {
        Analytics.logEvent("clicked_copy_referral_code")
        copyReferralCode(referralCode)
    }


    private fun onReferralCodeLongClicked(referralCode: String, view: View) {
        Analytics.logEvent("long_clicked_referral_code")
        copyReferralCode(referralCode)
    }


    private fun copyReferralCode(referralCode: String) {
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.referral_code), referralCode)
        clipboard.setPrimaryClip(clip)

        // Only show a toast below Android 13.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.referral_code_copied_to_clipboard, referralCode),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun onGotCodeClicked(view: View) {
        Analytics.logEvent("clicked_got_referral_code")
        showReferralCodeDialog()
    }


    private fun shareReferralCode(referralCode: String) {
        // The message is the dialog text, then the Play Store link on its own line, a blank line,
        // and finally the text that carries the code, for example a code ABC appended after the
        // link.
        var message: String = getString(R.string.referral_dialog_message)
        message += "\nhttps://play.google.com/store/apps/details?id=ch.b3nz.lucidity\n\n"

        message += getString(R.string.sending_referral_code_text_message, referralCode)

        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, message)
            type = "text/plain"
        }

        // The chooser lets the user pick the receiving app each time instead of using a default
        // for ACTION_SEND.
        val shareIntent = Intent.createChooser(sendIntent, resources.getText(R.string.send_to))
        startActivity(shareIntent)
    } // shareReferralCode


    private fun showQrCode() {
        // Converts 180 dp to pixels for this device and truncates the result to a whole number,
        // which QRGEncoder uses as the size of the square bitmap.
        val dimen = DensityUtils.dpToPx(requireActivity(), 180f)
            .toInt()
        val urlForQrCode = "https://play.google.com/store/apps/details?id=ch.b3nz.lucidity"
        val encoder =
            QRGEncoder(urlForQrCode, null, "TEXT_TYPE", dimen)
        // If encoding throws, the exception is caught and the image view keeps whatever it showed
        // before.
        try {
            val bitmap = encoder.encodeAsBitmap(0)
            qrCodeImageView.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.toString()
        }
    } // showQrCode


    private fun showReferralCodeDialog(prefilledCode: String? = null) {
        // The event records the prefilled code, or an empty code when the dialog was opened from
        // the got-code button.
        Analytics.logEvent(
            "showed_referral_code_dialog",
            mapOf("referral_code" to (prefilledCode ?: ""))
        )
        val dialog = ReferralCodeDialog.newInstance(prefilledCode)
        // Only the displayed state changes in this fragment when a code is entered; the entered
        // code is not passed to the view model here.
        dialog.setOnReferrerEnteredListener { referrerCode ->
            onReferrerEntered(referrerCode)
        }
        // Shown with the child fragment manager, so the dialog belongs to this fragment and the
        // listener set above calls back into it.
        dialog.show(childFragmentManager, "ReferralCodeDialog")
    }


    private fun onReferrerEntered(referrerCode: String) {
        updateReferralState(ReferralState.Referrer(referrerCode))
    }

    private fun getStoredReferralCode(): String? {
        return ReferrerStore.get(requireContext()).referrerCode
    }


    /**
     * Separate from the view model's ReferralState and only drives the referred-by label and the
     * got-code button: Unknown hides both, Referrer shows the label with the code, and NoReferrer
     * shows the button.
     */
    sealed class ReferralState {
        data object Unknown : ReferralState()
        data object NoReferrer : ReferralState()
        data class Referrer(val referrerCode: String) : ReferralState()
    }
}
