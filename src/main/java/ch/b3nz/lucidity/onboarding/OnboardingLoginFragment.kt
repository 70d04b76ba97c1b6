/*
 * Runs the onboarding sign-in step, where the user either signs in with Google or continues
 * without an account. The Google button saves the newsletter checkbox state, shows a dimming
 * overlay and starts sign-in through the base class. The base class then calls onLoginSuccess or
 * onLoginFailed. Failure only removes the overlay. Success may first save the newsletter choice,
 * then removes the overlay and shows a referral code dialog. Submitting or dismissing that dialog
 * calls navigateOnboardingNext. That method picks either the app showcase or the dream journal
 * from the onboarding status.
 */
package ch.b3nz.lucidity.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.fragments.LoginFragment
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.ReferralCodeDialog
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.google.android.material.checkbox.MaterialCheckBox
import unnamed.Analytics
import unnamed.AuthManager
import unnamed.OnboardingLoginFragmentDirections
import unnamed.OnboardingStatus
import com.google.firebase.auth.FirebaseUser

class OnboardingLoginFragment : BaseFragment() {

    private lateinit var googleSignInBtn: View
    private lateinit var continueWithoutSignInBtn: View
    private lateinit var newsletterOptInCheckbox: MaterialCheckBox
    private lateinit var dimmerOverlay: FrameLayout

    /**
     * Holds the checkbox state read at click time, so ticking the box while sign-in is running
     * does not change what gets saved.
     */
    private var newsletterOptedIn = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_onboarding_login, container, false)
        googleSignInBtn = v.findViewById(R.id.signInWithGoogleButton)
        continueWithoutSignInBtn = v.findViewById(R.id.continueWithoutSignInBtn)
        newsletterOptInCheckbox = v.findViewById(R.id.newsletterOptInCheckbox)
        dimmerOverlay = v.findViewById(R.id.dimmerOverlay)
        return v
    }

    override fun getScreenName(): String = "Onboarding Login"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An existing session skips this screen right away, but the click listeners below are
        // still attached.
        if (AuthManager.isLoggedIn()) {
            Analytics.trackEvent("onboarding_login_already_logged_in")
            navigateOnboardingNext()
        }

        googleSignInBtn.setOnClickListener {
            // Capture newsletter opt-in decision
            newsletterOptedIn = newsletterOptInCheckbox.isChecked

            Analytics.logEvent(
                "clicked_onboarding_log_in_with_google",
                mapOf("news_letter_opt_in" to newsletterOptedIn)
            )

            // The overlay stays up until onLoginFailed or the finish step of onLoginSuccess hides
            // it.
            setDimmerVisible(true)
            startGoogleSignIn()
        }

        continueWithoutSignInBtn.setOnClickListener {
            Analytics.logEvent("clicked_continue_without_sign_in")
            navigateOnboardingNext()
        }
    }

    private fun setDimmerVisible(visible: Boolean) {
        dimmerOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun navigateOnboardingNext() {
        // When no showcase is needed, the showcase is also marked as shown in preferences before
        // going straight to the journal. If no nav controller is found, neither branch navigates.
        if (OnboardingStatus.isShowcaseNeeded()) {
            findNavControllerForFragment(this, R.id.onboardingNavHostFragment)?.let {
                val actions =
                    OnboardingLoginFragmentDirections.actionOnboardingLoginFragmentToAppShowcaseFragment()
                it.navigate(actions)
            }
        } else {
            AppPreferences.getInstance().setShowedAppShowcaseScreens(true)
            findNavControllerForFragment(this, R.id.onboardingNavHostFragment)?.let {
                val actions =
                    OnboardingLoginFragmentDirections.actionOnboardingLoginFragmentToDreamJournalFragment()
                it.navigate(actions)
            }
        }
    }

    private fun showReferralCodeDialog() {
        val dialog = ReferralCodeDialog.newInstance()
        // Submit and dismiss both lead on, so the user moves forward whether or not they enter a
        // code.
        dialog.setOnSubmitListener { navigateOnboardingNext() }
        dialog.setOnDismissListener { navigateOnboardingNext() }
        // The dialog is shown only while the fragment is attached and not being removed.
        // Otherwise, or if show throws (which is printed and ignored), neither listener runs and
        // no navigation happens from here.
        if (isAdded && !isDetached && !isRemoving && activity != null) {
            try {
                dialog.show(childFragmentManager, "ReferralCodeDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onLoginFailed() {
        Analytics.trackEvent("onboarding_login_failed")
        // Hide dimmer on failure
        setDimmerVisible(false)
    }

    override fun onLoginSuccess(user: FirebaseUser?) {
        Analytics.trackEvent("onboarding_login_success")

        // Used by both branches below, so hiding the overlay and showing the referral dialog
        // happen the same way on either path.
        val finish = {
            // Hide dimmer when operations complete
            setDimmerVisible(false)
            showReferralCodeDialog()
        }

        // The remote opt-in update is made only for a real user who ticked the box, and finish is
        // passed as its completion callback. All other cases finish at once.
        if (user != null && newsletterOptedIn) {
            // use captured opt-in preference
            LoginFragment.updateNewsletterOptIn(user.uid, newsletterOptedIn, finish)
        } else {
            finish()
        }
    }
}
