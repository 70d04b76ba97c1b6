/*
 * Base class for the app's screens that ties shared behaviour to the fragment lifecycle. When the
 * view is created it subscribes to premium entitlements if the subclass implements
 * PremiumListener, runs the PIN lock check and passes the current auth user to three overridable
 * hooks. Sign-in starts through AuthManager and comes back through onActivityResult, which sends
 * success or failure to paired hooks. The toolbar helpers install a custom title view and an up
 * arrow that navigates back through the navigation controller. The class also shows the premium
 * wall dialog, which leads to the purchase sheet, and clears stored account preferences on logout.
 */
package ch.b3nz.lucidity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.security.PinManager
import ch.b3nz.lucidity.ui.FontTextView
import com.adapty.Adapty
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseUser
import timber.log.Timber
import unnamed.Analytics
import unnamed.AuthManager
import androidx.core.content.ContextCompat
import unnamed.pxToSp

abstract class BaseFragment : Fragment() {

    private val billingErrors = PremiumManager.billingErrors
    /**
     * Kept so that onDestroyView can remove the same observer that setupPremiumObserver
     * registered. It stays null when the fragment is not a PremiumListener.
     */
    private var premiumObserver: Observer<PremiumManager.Entitlements>? = null

    val entitlementsLiveData: LiveData<PremiumManager.Entitlements>
        get() = PremiumManager.entitlements

    /**
     * Subclasses return an id that logUserId sets on Analytics at each onResume. The default null
     * skips that call.
     */
    open fun getAnalyticsUserId(): String? = null

    open fun onSignedInUser(firebaseUser: FirebaseUser?) {}

    open fun onUserUpdated(user: FirebaseUser?) {}

    open fun onUserChanged(user: FirebaseUser?) {}

    /**
     * Name of the screen in analytics events ("from_screen"); null for screens without one.
     */
    open fun getScreenName(): String? = null

    open val analyticsScreenName: String? = null

    open fun getTitle(): String? = null

    open fun getScreenTitle(): String? = null

    fun signIn() {
        AuthManager.signIn(this.requireActivity(), this)
    }

    fun startGoogleSignIn() = signIn()

    /**
     * Reached only from the successful sign-in callback, and only with a non-null user.
     */
    private fun signedIn(user: FirebaseUser) {
        identifyUser(user)
    }

    open fun onSignInFailed() {}

    open fun onLoginFailed() {}

    open fun onSignedIn(firebaseUser: FirebaseUser?) {}

    open fun onLoginSuccess(user: FirebaseUser?) {}

    fun identifyUser(user: FirebaseUser) {
        val uid = user.uid
        // The identification result is not handled
        Adapty.identify(uid) { }
    }

    /**
     * This is an extension on Toolbar, and the host activity must be an AppCompatActivity or the
     * cast throws. It hides the default title and removes any earlier view tagged "toolbar_title",
     * so repeated calls leave one title view instead of stacking them.
     */
    fun Toolbar.setToolbarTitle(title: String) {
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.setDisplayShowTitleEnabled(false)

        // Remove existing title TextView and add a new one
        findViewWithTag<TextView>("toolbar_title")?.run {
            removeView(this)
        }
        FontTextView(context).apply {
            tag = "toolbar_title"
            text = title
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.MARQUEE
            setTextColor(ContextCompat.getColor(requireContext(), R.color.iotaAppNavigationColor))
            // The dimension is read in pixels and converted with pxToSp, because the textSize
            // setter takes its value in sp.
            textSize = pxToSp(
                context = requireContext(),
                px = this@setToolbarTitle.resources.getDimension(R.dimen.text_large).toInt()
            )
            setFont("Urbanist-SemiBold.ttf")
            // Only the start padding changes. The other three sides keep their current values.
            setPadding(
                this@setToolbarTitle.resources.getDimensionPixelSize(R.dimen.margin_mid_large),
                paddingTop,
                paddingRight,
                paddingBottom
            )
            addView(this)
        }
    }

    /**
     * setSupportActionBar must run first, because the later supportActionBar!! calls depend on the
     * toolbar being installed as the action bar. The default empty title still replaces any
     * earlier title view.
     */
    fun setupToolbar(toolbar: Toolbar, title: String = "") {

        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        toolbar.setToolbarTitle(title)

        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val upArrow = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.abc_ic_ab_back_material
        )?.apply { setTint(ContextCompat.getColor(requireContext(), R.color.iotaAppNavigationColor)) }
        (activity as AppCompatActivity).supportActionBar!!.setHomeAsUpIndicator(upArrow)
        // The navigation icon goes up through the NavController, not through the activity's back
        // handling.
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
    }

    fun setUpToolbar(toolbar: Toolbar) = setupToolbar(toolbar)

    fun updateToolbar(toolbar: Toolbar, title: String) = setupToolbar(toolbar, title)

    /**
     * The observer is bound to viewLifecycleOwner, so call this only once the view exists.
     * onViewCreated does that. For fragments that are not PremiumListener, this does nothing.
     */
    fun setupPremiumObserver() {
        if (this is PremiumListener) {
            premiumObserver = Observer { entitlements ->
                Timber.v("Entitlements updated : $entitlements")
                onPremiumChanged(entitlements)
            }
            entitlementsLiveData.observe(viewLifecycleOwner, premiumObserver!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPremiumObserver()
        PinManager.checkLock()

        // The current user is fetched separately for each hook, and the hooks run in this order.
        // Each one may receive null.
        onSignedInUser(AuthManager.getCurrentUser())
        onUserUpdated(AuthManager.getCurrentUser())
        onUserChanged(AuthManager.getCurrentUser())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 9001 is handled. Any other result goes only to super.
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                // Sign in was successful
                Timber.d("onActivityResult: $data")
                AuthManager.handleSignInResult(data, object : AuthManager.Listener {
                    override fun onSuccess(user: FirebaseUser?) {
                        // Analytics logging and Adapty identification happen only for a non-null
                        // user. onSignedIn and onLoginSuccess run even when the user is null.
                        user?.let {
                            Analytics.logEvent("login")
                            Analytics.setEnabled(true)
                            signedIn(it)
                        }

                        onSignedIn(user)
                        onLoginSuccess(user)
                    }

                    // Both failure hooks fire here and also for a result code that is not OK, so
                    // subclasses can override either one.
                    override fun onFailure(e: Exception) {
                        Timber.d("onAuthFailure: $e")
                        onSignInFailed()
                        onLoginFailed()
                    }
                })
            } else {
                // Sign in was not successful
                val uri = data?.data
                Timber.d("onActivityResult not ok: $resultCode $data $uri")
                onSignInFailed()
                onLoginFailed()
            }
        }
    }

    /**
     * param is null when forAction is null, so the event is logged without parameters. The same
     * list is reused for the purchase-click event. The negative button has no listener, so it only
     * dismisses the dialog.
     */
    open fun showPremiumWall(forAction: String?) {
        val param = forAction?.let { action ->
            listOf(Pair("for_action", action))
        }
        Analytics.logEvent("showed_premium_wall", param)

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.premium_wall_title))
            .setMessage(getString(R.string.premium_wall_message))
            .setPositiveButton(getString(R.string.premium_wall_pro_button)) { dialog, which ->
                Analytics.logEvent("clicked_purchase_now_in_premium_wall", param)
                showPurchaseSheet()
            }
            .setNegativeButton(getString(R.string.maybe_later_dialog_button), null)
            .show()
    }

    fun showProWall(forAction: String?) = showPremiumWall(forAction)

    fun showGetProWall(forAction: String?) = showPremiumWall(forAction)

    fun showGetProScreen(forAction: String?) = showPremiumWall(forAction)

    fun showPurchaseSheet() {
        PremiumManager.showPurchasePremiumSheet(requireActivity())
    }

    /**
     * Resets five stored preference values before signing out of AuthManager and Adapty, then
     * disables Analytics. Adapty logout reports errors through its callback, where they are logged
     * and recorded.
     */
    fun logout() {
        AppPreferences.getInstance().setRegisteredFcmToken(false)
        AppPreferences.getInstance().setCachedReferredFriendsCount(0)
        AppPreferences.getInstance().setReferralCode(null)
        AppPreferences.getInstance().setReferrerCode(null)
        AppPreferences.getInstance().setUploadedDevicePin(false)
        AuthManager.signOut()
        Adapty.logout { error ->
            if (error != null) {
                Timber.e("Error logging out Adapty: $error")
                Analytics.recordException(error.fillInStackTrace())
            }
        }
        Analytics.setEnabled(false)
    }

    /**
     * Every resume sends the analytics user id again and runs PremiumManager.checkMiscPremium.
     */
    override fun onResume() {
        super.onResume()
        logUserId()
        PremiumManager.checkMiscPremium()
    }

    /**
     * Removes the entitlement observer before the view is torn down, using the reference kept in
     * premiumObserver.
     */
    override fun onDestroyView() {
        premiumObserver?.let { observer ->
            entitlementsLiveData.removeObserver(observer)
        }
        super.onDestroyView()
    }

    private fun logUserId() {
        val userId = getAnalyticsUserId() ?: return
        Analytics.setUserId(userId)
    }
}
