package unnamed;

import android.app.Activity;

import ch.b3nz.lucidity.R;

/**
 * Puts the app theme on an activity before its views are created.
 */
public final class ThemeApplier {

    private ThemeApplier() {
    }

    /**
     * @param overlayEnabled whether the theme overlay is wanted; no screen asks for one.
     */
    public static void apply(Activity activity, boolean overlayEnabled) {
        activity.setTheme(R.style.AppTheme);
    }
}
