/*
 * Base screen for one tool's notification settings. It inflates a shared layout and fills the
 * toolbar, header image and texts from abstract properties that each subclass supplies, then
 * offers helpers for subclass cards, the on/off switch, ringtone titles, channel vibration and
 * channel settings. Order matters: onCreate installs shared-element transitions whose listener
 * uses scrollView, views are bound in onCreateView, texts are set in onViewCreated, and onResume
 * shows or hides the disabled-notifications warning. Tapping that warning logs an analytics event,
 * then either requests POST_NOTIFICATIONS on API 33+ or opens the app's system settings; a denied
 * request also falls back to app settings.
 */
package ch.b3nz.lucidity.toolbox.notifications

import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.ui.DisabledNotificationButton
import ch.b3nz.lucidity.ui.FontTextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.materialswitch.MaterialSwitch
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import unnamed.Analytics
import unnamed.DensityUtils
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp
import androidx.core.view.ViewCompat
import androidx.appcompat.view.ContextThemeWrapper

abstract class ToolNotificationBaseFragment : BaseFragment() {
    /**
     * All view fields are bound in onCreateView, so reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scrollView: NestedScrollView
    lateinit var mCardContainer: ConstraintLayout
    private lateinit var toolbar: Toolbar
    lateinit var image: AppCompatImageView
    lateinit var title: FontTextView
    private lateinit var subtitle: FontTextView
    private lateinit var disabledNotificationButton: DisabledNotificationButton
    lateinit var card: MaterialCardView
    lateinit var switch: MaterialSwitch
    private lateinit var cardSubtitle: FontTextView

    /**
     * Read in onViewCreated; the transition name is set on the header image and is the name the
     * shared move transition pairs with the opening screen's view.
     */
    abstract val imageTransitionName: String
    abstract val titleText: String
    abstract val subtitleText: String
    abstract val cardSubtitleText: String
    abstract val notificationIcon: Drawable?
    abstract val toolName: String

    /**
     * Also sent as the from_screen parameter when the disabled-notifications warning is clicked.
     */
    override fun getScreenName(): String? = toolName

    fun getFragmentManager(context: Context): FragmentManager {
        // A ContextThemeWrapper is unwrapped through its baseContext until an AppCompatActivity is reached. Any
        // other context throws.
        return when (context) {
            is AppCompatActivity -> context.supportFragmentManager
            is ContextThemeWrapper -> getFragmentManager(context.baseContext)
            else -> throw IllegalArgumentException("Context is not an AppCompatActivity, cannot get FragmentManager")
        }
    }
    /**
     * With a URI, returns the ringtone's title, or an empty string when RingtoneManager can't
     * resolve one; with null, returns the picker's title string resource.
     */
    fun getRingtoneTitle(uri: Uri?): String {
        return if (uri != null) {
            RingtoneManager.getRingtone(requireContext(), uri)?.getTitle(requireContext()) ?: ""
        } else {
            getString(R.string.reminder_ringtone_picker_title_title)
        }
    }

    /**
     * Reads the vibration flag of the channel registered under channelId; getNotificationChannel
     * returns null for an unknown id, so the channel must be created before this is called.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun isVibrationEnabled(channelId: String): Boolean {
        // Runtime guard for callers below API 26 that get past the annotation, since channels
        // don't exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw NotImplementedError()
        }

        val notificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel(channelId)

        return channel.shouldVibrate()
    }

    /**
     * When on, shows a 10dp check icon with 2dp padding in the text color on the switch thumb;
     * when off, clears the thumb icon.
     */
    fun updateSwitchThumbIcon(state: Boolean) {
        val context = requireContext()
        val checkIcon = IconicsDrawable(context, GoogleMaterial.Icon.gmd_check).apply {
            sizeDp = 10
            colorInt = ContextCompat.getColor(requireContext(), R.color.text)
            padding = IconicsSize.dp(2)
        }
        switch.setThumbIconDrawable(if (state) checkIcon else null)
    }

    override fun onResume() {
        super.onResume()

        // Check if the notifications are actually enabled
        val isEnabled = ReminderScheduler.areNotificationsEnabled(requireContext())
        // Rechecked on every resume, so coming back from system settings or the permission dialog
        // updates the warning's visibility.
        disabledNotificationButton.isVisible = !isEnabled
    }

    /**
     * On API 26+ opens the settings page of the single channel; below that there are no channels,
     * so it opens the app's notification settings, passing the package name and uid as extras, and
     * starts it from the context instead of the fragment.
     */
    fun openChannelSettings(notificationChannelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent =
                Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                    putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannelId)
                }
            startActivity(intent)
        } else {
            Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra("app_package", requireContext().packageName)
                putExtra("app_uid", requireContext().applicationInfo.uid)
                requireContext().startActivity(this)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_tool_notification_setting, container, false)

        scrollView = view.findViewById(R.id.scroll_view)
        mCardContainer = view.findViewById(R.id.cards_container)
        toolbar = view.findViewById(R.id.toolbar)
        image = view.findViewById(R.id.image)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        disabledNotificationButton = view.findViewById(R.id.disabled_notification_button)
        card = view.findViewById(R.id.card)
        switch = view.findViewById(R.id.switch_button)
        cardSubtitle = view.findViewById(R.id.card_subtitle)

        return view
    }

    /**
     * Inserts the view at index 0 of the cards container and constrains its top 60 pixels below
     * the card subtitle; the view needs an id before this call, because ConstraintSet connects
     * views by id.
     */
    fun addCardBelowSubtitle(view: View) {
        mCardContainer.addView(view, 0)

        // Cloned after addView so the set contains the new child; applyTo writes the updated
        // constraints back onto the container.
        val layout = ConstraintSet()
        layout.clone(mCardContainer)
        layout.connect(view.id, ConstraintSet.TOP, cardSubtitle.id, ConstraintSet.BOTTOM, 60)
        layout.applyTo(mCardContainer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the toolbar
        val backArrow = AppCompatResources.getDrawable(requireContext(), R.drawable.abc_ic_ab_back_material)?.apply {
            setTint(ContextCompat.getColor(requireContext(), R.color.text))
        }
        toolbar.navigationIcon = backArrow
        // Back navigation goes through the activity's back handling, so it pops this fragment the
        // same way the system back button does.
        toolbar.setNavigationOnClickListener { onBackClicked(it) }
        toolbar.title = titleText

        title.text = titleText
        subtitle.text = subtitleText
        cardSubtitle.text = cardSubtitleText
        image.setImageDrawable(notificationIcon)
        // Same transition name as the shared element on the opening screen, letting the move
        // transition in onCreate animate the image between the two.
        ViewCompat.setTransitionName(image, imageTransitionName)

        disabledNotificationButton.setOnClickListener { onDisabledButtonClicked(it) }
    }

    // Reflect the state on the switch and the card's stroke
    fun updateCardState(state: Boolean) {
        switch.isChecked = state

        // On: Secondary_600 stroke 2dp wide in pixels, for example 6px at density 3. Off:
        // Neutral_400 stroke exactly 1 pixel, not scaled by density.
        card.strokeColor = if (state) {
            ContextCompat.getColor(requireContext(), R.color.Secondary_600)
        } else {
            ContextCompat.getColor(requireContext(), R.color.Neutral_400)
        }

        card.strokeWidth = if(state) {
            DensityUtils.dpToPx(requireContext(), 2f).toInt()
        } else {
            1
        }
    }

    /**
     * Opens this app's details page in system settings, built from the package name written as a
     * literal.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", "ch.b3nz.lucidity", null)
        }
        startActivity(intent)
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * The event carries from_screen only when a screen name exists, otherwise null is passed as
     * its parameters.
     */
    private fun onDisabledButtonClicked(view: View) {
        val screenName = getScreenName()
        Analytics.logEvent(
            "clicked_notification_disabled_warning",
            screenName?.let { listOf("from_screen" to it) })

        // POST_NOTIFICATIONS is only a runtime permission from API 33; older versions can only be
        // enabled by the user in app settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        } else {
            openAppSettings()
        }
    }

    /**
     * A grant needs no work here, since onResume hides the warning when the fragment resumes; a
     * denial sends the user to app settings to enable notifications by hand.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        when (isGranted) {
            true -> {
            }
            false -> {
                openAppSettings()
            }
        }
    }

    /**
     * Registered as a field initializer so it happens before the fragment is created, which the
     * Activity Result API requires of registerForActivityResult.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        onPermissionResult(isGranted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide the scroll view around the shared element transition, then fade it back in
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)?.addListener(
            object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    // scrollView is already bound here because the enter transition only starts
                    // after onCreateView has run.
                    scrollView.visibility = View.INVISIBLE
                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionEnd(transition: Transition) {
                    // Fades alpha from 0 to 1 over 100 ms, with visibility restored as the fade
                    // begins.
                    ObjectAnimator.ofFloat(scrollView, "alpha", 0f, 1f).apply {
                        interpolator = DecelerateInterpolator() // Start fast, end slow
                        duration = 100
                        start()
                    }
                    scrollView.visibility = View.VISIBLE
                }

                override fun onTransitionPause(transition: Transition) {

                }

                override fun onTransitionResume(transition: Transition) {

                }

            })

        // Setup the return transition
        sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
    }
}
