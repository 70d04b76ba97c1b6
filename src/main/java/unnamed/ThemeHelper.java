package unnamed;

import android.content.res.Configuration;

import ch.b3nz.lucidity.LucidityApplication;

/**
 * Light or dark, as the application's configuration currently says (night mode).
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static boolean isDarkTheme() {
        int uiMode = LucidityApplication.Companion.getInstance().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLightTheme() {
        return !isDarkTheme();
    }
}
