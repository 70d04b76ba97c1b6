/*
 * Shows the Pro subscription screen with a toolbar and an optional manage button. onCreateView
 * finds the views and onViewCreated sets them up, so the button exists before its visibility and
 * click handler are set.
 */
package ch.b3nz.lucidity.pro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import unnamed.Analytics

/**
 * What Pro brings. With showManageSubscriptionBtn a button opens the store's page where the user
 * manages the subscription.
 */
class SubscriptionFragment : BaseFragment() {

    private lateinit var toolbar: Toolbar
    private lateinit var manageSubscriptionBtn: Button

    /**
     * Read from the arguments on each access. requireArguments throws if the fragment has none,
     * and a missing key gives false, which hides the button.
     */
    private val showManageSubscriptionBtn: Boolean
        get() = requireArguments().getBoolean("showManageSubscriptionBtn")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_subscription, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        manageSubscriptionBtn = view.findViewById(R.id.manage_subscription_btn)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(toolbar, getString(R.string.settings_subscription))

        manageSubscriptionBtn.visibility = if (showManageSubscriptionBtn) View.VISIBLE else View.GONE
        manageSubscriptionBtn.setOnClickListener {
            Analytics.logEvent("clicked_manage_subscription")
            // Opens the store's subscription page for this package with an ACTION_VIEW intent, so
            // whichever app handles that link shows the page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=ch.b3nz.lucidity")))
        }
    }
}
