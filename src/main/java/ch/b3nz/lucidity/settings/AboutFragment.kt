package ch.b3nz.lucidity.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import com.mikepenz.aboutlibraries.LibsBuilder
import unnamed.Analytics
import com.google.firebase.auth.FirebaseUser

/**
 * Views are lateinit and assigned in onCreateView, so onPremiumChanged and onUserChanged only work
 * after that has run.
 */
class AboutFragment: BaseFragment(), View.OnClickListener, PremiumListener {

    companion object {
    }

    private lateinit var copyright: TextView
    private lateinit var appIcon: ImageView
    private lateinit var appVersion: TextView
    private lateinit var licencesBtn: Button
    private lateinit var translators: TextView
    private lateinit var uidBtn: TextView
    private lateinit var restorePurchasesBtn: TextView
    private lateinit var youArePremium: TextView
    private lateinit var youArePro: TextView

    private var tapCount = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_about, container, false)
        copyright = root.findViewById(R.id.copyright)
        appIcon = root.findViewById(R.id.app_logo)
        appVersion = root.findViewById(R.id.app_version)
        licencesBtn = root.findViewById(R.id.licences_btn)
        youArePremium = root.findViewById(R.id.you_are_premium)
        youArePro = root.findViewById(R.id.you_are_pro)
        translators = root.findViewById(R.id.translators)
        uidBtn = root.findViewById(R.id.uid)
        restorePurchasesBtn = root.findViewById(R.id.restore_purchases)
        return root
    }

    private fun copyToClipboard(text: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("User id", text))
        // Below TIRAMISU the copied text is echoed in a toast. From TIRAMISU on, no toast is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Flips aboutEeEnabled on each call. The first call turns it on and the next turns it off.
     */
    private fun toggleEasterEgg() {
        if (!AppPreferences.getInstance().aboutEeEnabled) {
            Analytics.logEvent("ee")
            Toast.makeText(context, "Congrats, you just earned a few colors :)", Toast.LENGTH_LONG).show()
            AppPreferences.getInstance().aboutEeEnabled = true
        } else {
            Toast.makeText(context, "Oh, ok, I'll remove those colors!", Toast.LENGTH_LONG).show()
            AppPreferences.getInstance().aboutEeEnabled = false
        }
    }

    /**
     * Get the version name of the app
     */
    private fun getAppVersionName(): String {
        try {
            return requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Returns an empty string when the package lookup fails, which leaves the version
            // label blank.
            return ""
        }
    }

    private fun loadTranslators() {
        val languages = resources.getStringArray(R.array.translations)
        val names = resources.getStringArray(R.array.translators)

        var text = ""
        // Starts at index 2, so the first two entries of both arrays are never listed. languages
        // is indexed over the range of names, so translations needs at least as many entries as
        // translators.
        for (i in 2 until names.size) {
            // trimIndent drops the leading and trailing blank lines, so each entry becomes
            // "language: name" followed by one newline.
            text += """
                ${languages[i]}: ${names[i]}
                
                """.trimIndent()
        }

        translators.text = text
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(
            view.findViewById(R.id.toolbar),
            getString(R.string.title_about)
        )

        val copyrightText = getString(R.string.fmt_copyright, getString(R.string.app_name),
            getString(R.string.app_created_by))

        copyright.text = copyrightText

        // Show version
        appVersion.text = getAppVersionName()

        licencesBtn.setOnClickListener(this)

        loadTranslators()

        appIcon.setOnClickListener {
            // The count is never reset by time, only when it reaches seven. Every seventh tap
            // toggles, however far apart the taps are.
            tapCount++
            if (tapCount == 7) {
                tapCount = 0
                toggleEasterEgg()
            }
        }

        restorePurchasesBtn.setOnClickListener {
            PremiumManager.restorePurchases(requireContext())
        }

        uidBtn.setOnLongClickListener {
            Analytics.logEvent("long_clicked_uid")
            copyToClipboard(uidBtn.text.toString())
            // Returning true consumes the long press, so no click is dispatched after it.
            return@setOnLongClickListener true
        }
    }

    /*
     * Utils
     */
    override fun getScreenName(): String {
        return "About"
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Only licences_btn is registered with this listener in onViewCreated.
            R.id.licences_btn -> {
                LibsBuilder()
                    .withActivityTitle(getString(R.string.license))
                    .start(requireActivity())
            }
        }
    }

    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        // The premium and pro labels are set independently, so both can be visible at once.
        if (entitlements.isPremium) {
            youArePremium.visibility = VISIBLE
        } else {
            youArePremium.visibility = GONE
        }
        if (entitlements.isPro) {
            youArePro.visibility = VISIBLE
        } else {
            youArePro.visibility = GONE
        }
    }

    override fun onUserChanged(user: FirebaseUser?) {
        if (user != null) {
            uidBtn.visibility = VISIBLE
            uidBtn.text = user.uid
        } else {
            // The previous uid text is kept but hidden.
            uidBtn.visibility = GONE
        }
    }


}
