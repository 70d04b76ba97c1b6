/*
 * Reads the themeKey string from a navigation Bundle into a map, and getThemeKey reads it back.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Navigation arguments of ThemeDetailsFragment. A missing themeKey reads as null.
 */
public class ThemeDetailsFragmentArgs {
    public final HashMap values = new HashMap();

    public static ThemeDetailsFragmentArgs fromBundle(Bundle bundle) {
        ThemeDetailsFragmentArgs themeDetailsFragmentArgs = new ThemeDetailsFragmentArgs();
        // The bundle's class loader is set to the app's before the key is read.
        bundle.setClassLoader(ThemeDetailsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("themeKey")) {
            themeDetailsFragmentArgs.values.put("themeKey", bundle.getString("themeKey"));
        } else {
            // A bundle without themeKey leaves null, which getThemeKey returns.
            themeDetailsFragmentArgs.values.put("themeKey", null);
        }
        return themeDetailsFragmentArgs;
    }

    public String getThemeKey() {
        return (String) this.values.get("themeKey");
    }
}
