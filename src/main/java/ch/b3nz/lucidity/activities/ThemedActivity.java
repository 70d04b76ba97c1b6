/*
 * Adds theme handling on top of the locale-aware base. The theme is applied before creation, and a
 * ThemeChangedEvent restarts the activity through ActivityRestarter with no transition animation.
 * An event that arrives while paused only sets themeRestartPending, and the restart runs on the
 * next onResume.
 */
package ch.b3nz.lucidity.activities;

import android.os.Bundle;

import unnamed.ActivityRestarter;
import unnamed.ThemeApplier;
import unnamed.ThemeChangedEvent;
import de.greenrobot.event.EventBus;

public class ThemedActivity extends LocalizedActivity {
    public boolean themeRestartPending;
    public boolean themeResumed = true;

    public final boolean isThemeOverlayEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the theme is in place before any subclass inflates
        // its views.
        ThemeApplier.apply(this, isThemeOverlayEnabled());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * This is delivered because LocalizedActivity registers this same instance on the default bus.
     */
    public final void onEvent(ThemeChangedEvent event) {
        if (themeResumed) {
            ActivityRestarter.restart(this);
            overridePendingTransition(0, 0);
        } else {
            themeRestartPending = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        themeResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        themeResumed = true;
        if (themeRestartPending) {
            ActivityRestarter.restart(this);
            overridePendingTransition(0, 0);
        }
    }
}
