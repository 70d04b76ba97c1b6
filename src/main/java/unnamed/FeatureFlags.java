/*
 * Holds a single check, isEnabled, which returns true unconditionally and reads no state or input.
 */
package unnamed;

public abstract class FeatureFlags {

    public static final boolean isEnabled(){
        return true;
    }
}
