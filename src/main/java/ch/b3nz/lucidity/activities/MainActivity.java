/*
 * Hosts the navigation graph with a bottom navigation bar and a full-screen circular reveal
 * overlay. If the application is not initialized, onCreate sends the user to ErrorActivity.
 * Otherwise it binds the nav host, routes destination changes to onDestinationChanged and styles
 * badges for sections with unseen features. onDestinationChanged and updateBadges share the
 * FeatureBadges states: visiting a section marks its states seen. startRevealAnimation shows the
 * overlay, and it is hidden again on resume or on a HideRevealEvent.
 */
package ch.b3nz.lucidity.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.LucidityApplication;
import ch.b3nz.lucidity.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import unnamed.ActivityCleanup;
import unnamed.Analytics;
import unnamed.BadgeStyler;
import unnamed.FeatureBadges;
import unnamed.HideRevealEvent;
import androidx.core.content.ContextCompat;
import androidx.navigation.ui.NavigationUI;
import kotlin.jvm.internal.Intrinsics;
import android.view.ViewAnimationUtils;
import de.greenrobot.event.EventBus;
import com.google.android.material.badge.BadgeDrawable;

public final class MainActivity extends BaseActivity {
    public NavController navController;
    public ViewGroup rootLayout;
    /**
     * Overlay drawn by startRevealAnimation. It stays visible until onResume or a HideRevealEvent
     * hides it.
     */
    public View revealView;
    public BottomNavigationView bottomNavigationView;
    /**
     * Shared helper that builds an explicit intent for opening this activity.
     */
    public static final IntentFactory factory = new IntentFactory();

    /**
     * Runs on every navigation change. The bar shows only on the five top-level destinations and
     * is removed from layout (GONE) everywhere else. Reaching the techniques, logs or dashboard
     * tab hides that tab's badge and marks every feature state behind it as seen.
     */
    public static final void onDestinationChanged(MainActivity activity, NavController controller, NavDestination destination, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(destination, "destination");
        int destinationId = destination.getId();
        switch (destinationId) {
            case R.id.nav_dashboard_fragment:
            case R.id.nav_dashboard_free_fragment:
            case R.id.nav_logs_fragment:
            case R.id.nav_stats_fragment:
            case R.id.nav_techniques_fragment:
                activity.bottomNavigationView.setVisibility(View.VISIBLE);
                break;
            default:
                activity.bottomNavigationView.setVisibility(View.GONE);
        }
        // Both techniques states feed this one badge in updateBadges, so both are marked seen
        // here.
        if (destination.getId() == R.id.nav_techniques_fragment) {
            BottomNavigationView navigationBarView = activity.bottomNavigationView;
            navigationBarView.getOrCreateBadge(R.id.nav_techniques_fragment).setVisible(false);
            FeatureBadges.Badge.TechniquesMain techniquesMain = FeatureBadges.Badge.TechniquesMain.INSTANCE;
            techniquesMain.state.markSeen();
            FeatureBadges.Badge.TechniquesExtra techniquesExtra = FeatureBadges.Badge.TechniquesExtra.INSTANCE;
            techniquesExtra.state.markSeen();
        }
        // Three states share the logs badge, and all three must be marked, or the next
        // updateBadges call would style the badge again.
        if (destination.getId() == R.id.nav_logs_fragment) {
            BottomNavigationView navigationBarView2 = activity.bottomNavigationView;
            navigationBarView2.getOrCreateBadge(R.id.nav_logs_fragment).setVisible(false);
            FeatureBadges.Badge.LogsMain logsMain = FeatureBadges.Badge.LogsMain.INSTANCE;
            logsMain.state.markSeen();
            FeatureBadges.Badge.LogsExtra logsExtra = FeatureBadges.Badge.LogsExtra.INSTANCE;
            logsExtra.state.markSeen();
            FeatureBadges.Badge.LogsOther logsOther = FeatureBadges.Badge.LogsOther.INSTANCE;
            logsOther.state.markSeen();
        }
        // Only this dashboard destination clears the dashboard badge; the free dashboard
        // destination has no badge handling.
        if (destination.getId() == R.id.nav_dashboard_fragment) {
            BottomNavigationView navigationBarView3 = activity.bottomNavigationView;
            navigationBarView3.getOrCreateBadge(R.id.nav_dashboard_fragment).setVisible(false);
            FeatureBadges.Badge.Dashboard dashboard = FeatureBadges.Badge.Dashboard.INSTANCE;
            dashboard.state.markSeen();
        }
    }

    /**
     * Does nothing. Because a reselect listener is installed, reselecting the current tab no
     * longer triggers the selection listener that NavigationUI uses, so the current screen is not
     * navigated to again.
     */
    public static final void onNavItemReselected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "it");
    }

    /**
     * Expands a circle from startingLocation (x, y relative to revealView) over 350 ms. The end
     * radius is the view's diagonal, which reaches every corner from any point inside the view:
     * for a 1080 by 1920 view, hypot(1920, 1080) is about 2203. The caller's listener receives the
     * animator callbacks.
     */
    public final void startRevealAnimation(int[] startingLocation, Animator.AnimatorListener listener) {
        Intrinsics.checkNotNullParameter(startingLocation, "startingLocation");
        this.revealView.setBackgroundColor(ContextCompat.getColor(this, 2131099705));
        float finalRadius = (float) Math.hypot(this.revealView.getHeight(), this.revealView.getWidth());
        this.revealView.setVisibility(View.VISIBLE);
        Animator animator = ViewAnimationUtils.createCircularReveal(revealView, startingLocation[0], startingLocation[1], 0.0f, finalRadius);
        animator.setDuration(350L);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Creates and styles a badge only for tabs whose feature states are still new. The techniques
     * tab is checked once per state, so either state alone is enough to badge it. The logs tab is
     * badged if any of its three states is new.
     */
    public final void updateBadges() {
        FeatureBadges.Badge.TechniquesMain techniquesMain = FeatureBadges.Badge.TechniquesMain.INSTANCE;
        if (techniquesMain.state.isNew()) {
            BottomNavigationView navigationBarView = this.bottomNavigationView;
            BadgeDrawable badge = navigationBarView.getOrCreateBadge(R.id.nav_techniques_fragment);
            Intrinsics.checkNotNullExpressionValue(badge, "getOrCreateBadge(...)");
            BadgeStyler.Companion.style(this, badge);
        }
        FeatureBadges.Badge.LogsMain logsMain = FeatureBadges.Badge.LogsMain.INSTANCE;
        FeatureBadges.Badge.LogsExtra logsExtra = FeatureBadges.Badge.LogsExtra.INSTANCE;
        FeatureBadges.Badge.LogsOther logsOther = FeatureBadges.Badge.LogsOther.INSTANCE;
        if (logsMain.state.isNew() || logsExtra.state.isNew() || logsOther.state.isNew()) {
            BottomNavigationView navigationBarView2 = this.bottomNavigationView;
            BadgeDrawable badge2 = navigationBarView2.getOrCreateBadge(R.id.nav_logs_fragment);
            Intrinsics.checkNotNullExpressionValue(badge2, "getOrCreateBadge(...)");
            BadgeStyler.Companion.style(this, badge2);
        }
        FeatureBadges.Badge.Dashboard dashboard = FeatureBadges.Badge.Dashboard.INSTANCE;
        if (dashboard.state.isNew()) {
            BottomNavigationView navigationBarView3 = this.bottomNavigationView;
            BadgeDrawable badge3 = navigationBarView3.getOrCreateBadge(R.id.nav_dashboard_fragment);
            Intrinsics.checkNotNullExpressionValue(badge3, "getOrCreateBadge(...)");
            BadgeStyler.Companion.style(this, badge3);
        }
        FeatureBadges.Badge.TechniquesExtra techniquesExtra = FeatureBadges.Badge.TechniquesExtra.INSTANCE;
        if (techniquesExtra.state.isNew()) {
            BottomNavigationView navigationBarView4 = this.bottomNavigationView;
            BadgeDrawable badge4 = navigationBarView4.getOrCreateBadge(R.id.nav_techniques_fragment);
            Intrinsics.checkNotNullExpressionValue(badge4, "getOrCreateBadge(...)");
            BadgeStyler.Companion.style(this, badge4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized application, the activity hands off to the error screen and
        // returns before any view or field is set up.
        if (!LucidityApplication.Companion.isInitialized()) {
            startActivity(new Intent(this, ErrorActivity.class));
            finish();
            return;
        }
        setContentView(2131558431);
        Fragment hostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Intrinsics.checkNotNull(hostFragment);
        // The fragment is cast to NavHostFragment, so the layout must place one under
        // nav_host_fragment or this line throws.
        this.navController = ((NavHostFragment) hostFragment).getNavController();
        View rootLayoutView = findViewById(R.id.root_layout);
        Intrinsics.checkNotNullExpressionValue(rootLayoutView, "findViewById(...)");
        this.rootLayout = (ViewGroup) rootLayoutView;
        View revealLayoutView = findViewById(R.id.reveal_view);
        Intrinsics.checkNotNullExpressionValue(revealLayoutView, "findViewById(...)");
        this.revealView = revealLayoutView;
        View bottomNavView = findViewById(R.id.bottom_nav_view);
        Intrinsics.checkNotNullExpressionValue(bottomNavView, "findViewById(...)");
        this.bottomNavigationView = (BottomNavigationView) bottomNavView;
        NavController navController = this.navController;
        // Mirrors a Kotlin lateinit check and throws if navController was never assigned.
        if (navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
            navController = null;
        }
        // Adding the listener fires it at once for the current destination, so bar visibility and
        // badges match the start screen.
        navController.addOnDestinationChangedListener((controller, destination, bundle) -> onDestinationChanged(this, controller, destination, bundle));
        BottomNavigationView navigationBarView = this.bottomNavigationView;
        navigationBarView.setOnItemReselectedListener(item -> onNavItemReselected(item));
        BottomNavigationView bottomNavigationView = this.bottomNavigationView;
        NavController setupController = this.navController;
        if (setupController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
            setupController = null;
        }
        // Binds tab taps to navigation and keeps the checked tab in step with the current
        // destination.
        NavigationUI.setupWithNavController(bottomNavigationView, setupController);
        updateBadges();
        // From API 30 the window draws behind the system bars, which leaves inset handling to the
        // layout.
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(false);
        }
        // The window resizes when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Intent intent = getIntent();
        String action = null;
        // A VIEW intent that carries the add-dream link is only counted in analytics here, and no
        // navigation follows in this method. Missing data becomes an empty string, which never
        // matches.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : action, "android.intent.action.VIEW")) {
            String data = getIntent().getData() != null ? getIntent().getData().toString() : "";
            if (Intrinsics.areEqual(data, "https://journal.example/feature/add-dream")) {
                Analytics.INSTANCE.track("clicked_widget_add_dream");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so that no HideRevealEvent reaches the destroyed activity, then passes the
        // activity to ActivityCleanup before super.onDestroy.
        EventBus.getDefault().unregister(this);
        ActivityCleanup.release(this);
        super.onDestroy();
    }

    public final void onEvent(HideRevealEvent event) {
        this.revealView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any overlay that startRevealAnimation left shown, so returning to this activity
        // never finds it covering the screen.
        this.revealView.setVisibility(View.INVISIBLE);
    }

    public static final class IntentFactory {
        public IntentFactory() {
        }

        /**
         * The intent carries no flags or extras; callers add any they need.
         */
        public final Intent createIntent(Context context) {
            return new Intent(context, MainActivity.class);
        }
    }
}
