package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ch.b3nz.lucidity.LucidityApplication;
import ch.b3nz.lucidity.preferences.AppPreferences;

/**
 * The older versions' settings, kept in the same SharedPreferences file "lucidity_prefs" as
 * AppPreferences (the PIN timer under the same key); the reality-check settings are read from
 * AppPreferences itself. Each setter writes with apply().
 */
public final class AppSettings {
    private static AppSettings instance;

    public final SharedPreferences preferences;

    public AppSettings() {
        this.preferences = LucidityApplication.Companion.getInstance().getSharedPreferences("lucidity_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void setWasInBackground(boolean wasInBackground) {
        preferences.edit().putBoolean("was_in_background", wasInBackground).apply();
    }

    public String getPinLockTimer() {
        return preferences.getString("pin_timer", "10");
    }

    public void setPinLockTimer(String seconds) {
        preferences.edit().putString("pin_timer", seconds).apply();
    }

    public boolean isNotificationsPaused() {
        return AppPreferences.Companion.getInstance().isFeatureDisabled();
    }

    public String getRealityCheckTone() {
        return AppPreferences.Companion.getInstance().getRcToneUri();
    }

    public boolean isRealityCheckVibrate() {
        return AppPreferences.Companion.getInstance().getRcVibrate();
    }

    public String getRealityCheckText() {
        return AppPreferences.Companion.getInstance().getRcCustomText();
    }
}
