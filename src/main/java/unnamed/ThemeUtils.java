/*
 * Resolves a theme attribute to a colour through the context's theme.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the current theme.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references to the final value in data.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
