/*
 * Checkbox setting whose checked state mirrors the "use legacy colors" flag in AppPreferences: it
 * loads the flag when constructed and saves the new state on each click.
 */
package ch.b3nz.lucidity.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

public class LegacyColorsPreference extends CheckBoxPreference {

    public LegacyColorsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadValue();
    }

    public LegacyColorsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadValue();
    }

    /**
     * Called from both constructors, so the checkbox starts from the AppPreferences value.
     */
    private void loadValue() {
        AppPreferences prefs = AppPreferences.getInstance();
        setChecked(prefs.getUseLegacyColors());
    }

    @Override
    public void onClick() {
        // isChecked() is read again after setChecked(), so the value stored is whatever isChecked()
        // returns after that call.
        setChecked(!isChecked());
        // super.onClick() is not called, so the flag is written straight to AppPreferences on
        // every click.
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setUseLegacyColors(isChecked());
    }
}
