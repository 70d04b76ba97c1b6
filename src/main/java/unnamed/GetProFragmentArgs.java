/*
 * Reads the GetProFragment arguments out of a navigation Bundle into the values map, which
 * getOnboarding then reads; fromBundle must run first.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Navigation arguments of GetProFragment. isOnboarding defaults to false when missing.
 */
public class GetProFragmentArgs {
    public final HashMap values = new HashMap();

    public static GetProFragmentArgs fromBundle(Bundle bundle) {
        GetProFragmentArgs getProFragmentArgs = new GetProFragmentArgs();
        bundle.setClassLoader(GetProFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("isOnboarding")) {
            getProFragmentArgs.values.put("isOnboarding", Boolean.valueOf(bundle.getBoolean("isOnboarding")));
        } else {
            getProFragmentArgs.values.put("isOnboarding", Boolean.FALSE);
        }
        return getProFragmentArgs;
    }

    public boolean getOnboarding() {
        // The unboxing relies on fromBundle having stored a value; on an instance made with new,
        // values is empty and this throws NullPointerException.
        return ((Boolean) this.values.get("isOnboarding")).booleanValue();
    }
}
