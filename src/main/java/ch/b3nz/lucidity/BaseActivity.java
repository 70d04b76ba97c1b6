package ch.b3nz.lucidity;

import android.content.Context;

import ch.b3nz.lucidity.activities.ThemedActivity;
import ch.b3nz.lucidity.preferences.AppPreferences;
import ch.b3nz.lucidity.security.PinManager;

/**
 * Base of the app's screens: the chosen language (LocaleContextWrapper), the theme and its
 * restarts (ThemedActivity), and the PIN lock, checked on every resume unless a screen opts out.
 */
public abstract class BaseActivity extends ThemedActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = AppPreferences.Companion.getInstance().getLocaleString();
        super.attachBaseContext(LocaleContextWrapper.utils.wrapContext(newBase, language));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requiresPinLock()) {
            PinManager.INSTANCE.checkLock();
        }
    }

    /**
     * Screens that must stay reachable without the PIN return false.
     */
    protected boolean requiresPinLock() {
        return true;
    }

    /**
     * Whether the screen offers back navigation in its toolbar.
     */
    public boolean supportsBackNavigation() {
        return false;
    }

    /**
     * Name of the screen in analytics events; null for screens without one.
     */
    public String getScreenName() {
        return null;
    }

    public String getScreenTitle() {
        return null;
    }
}
