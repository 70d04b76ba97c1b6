/*
 * Stores the app's settings in one private SharedPreferences file named "lucidity_prefs", with one
 * typed getter and/or setter per key and a fixed default returned when a key is unset. One
 * process-wide instance is reached through the static getInstance() or Companion.getInstance(),
 * which builds it on first use and keeps it in the static current field. Most values are stored as
 * plain primitives or strings. The expanded-card map is flattened into a string set of "key:value"
 * entries, blog metadata is stored as Gson JSON, and the device UUID is generated and saved the
 * first time it is read.
 */
package ch.b3nz.lucidity.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.b3nz.lucidity.LucidityApplication;
import ch.b3nz.lucidity.data.models.BlogMetadata;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Pair;

import unnamed.Analytics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.TuplesKt;

public final class AppPreferences {
    /**
     * Entry point for the shared instance; its getInstance() creates the object lazily and caches
     * it in current.
     */
    public static final AppPreferencesHolder Companion = new AppPreferencesHolder(null);

    /**
     * Every accessor reads and writes this one file, so all instances, and all preference screens
     * using them, see the same values.
     */
    public final SharedPreferences preferences;

    /**
     * Delegates to the no-argument constructor; the marker argument is ignored.
     */
    public AppPreferences(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public AppPreferences() {

        // Needs the application instance to be available already, so the first getInstance() call
        // must come after it exists.
        SharedPreferences preferences = LucidityApplication.Companion.getInstance().getSharedPreferences(
                "lucidity_prefs",
                Context.MODE_PRIVATE
        );
        Intrinsics.checkNotNullExpressionValue(preferences, "getSharedPreferences(...)");

        this.preferences = preferences;
    }

    /**
     * Returns 480 when unset; it pairs with rc_time_end (default 1320), and neither getter nor
     * setter checks that start stays below end.
     */
    public int getRcTimeStart() {
        return preferences.getInt("rc_time_start", 480);
    }

    /**
     * Each setter in this class uses apply(): the new value is visible to the next getter at once,
     * the disk write happens in the background, and a failed write is not reported to the caller.
     */
    public void setRcTimeStart(int value) {
        preferences.edit().putInt("rc_time_start", value).apply();
    }

    public int getRcTimeEnd() {
        return preferences.getInt("rc_time_end", 1320);
    }

    public void setRcTimeEnd(int value) {
        preferences.edit().putInt("rc_time_end", value).apply();
    }

    @NonNull
    public String getRcToneUri() {
        String value = preferences.getString("rc_tone_uri", "");
        // With a non-null default, getString returns null only if null is somehow stored;
        // checkNotNull then throws instead of returning null.
        Intrinsics.checkNotNull(value);
        return value;
    }

    @NonNull
    public String getRcCustomText() {
        // The default text is looked up from a string resource on each call, so an unset value
        // follows the app context's current resources.
        String value = preferences.getString(
                "rc_custom_text",
                LucidityApplication.Companion.getInstance().getApplicationContext().getString(2132020289)
        );
        Intrinsics.checkNotNull(value);
        return value;
    }

    public int getRcFrequency() {
        return preferences.getInt("rc_frequency", 2);
    }

    public void setRcFrequency(int value) {
        preferences.edit().putInt("rc_frequency", value).apply();
    }

    public void setRcCustomText(@NonNull String rcCustomText) {
        Intrinsics.checkNotNullParameter(rcCustomText, "rcCustomText");
        preferences.edit().putString("rc_custom_text", rcCustomText).apply();
    }

    public void setRcVibrate(boolean value) {
        preferences.edit().putBoolean("rc_vibrate", value).apply();
    }

    /**
     * Always returns false; no stored key is read.
     */
    public boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public long getShowRateAppTimestamp() {
        return preferences.getLong("show_rate_app_timestamp", 0L);
    }

    public void setShowRateAppTimestamp(long value) {
        preferences.edit().putLong("show_rate_app_timestamp", value).apply();
    }

    public boolean getDidAtLeastOneDreamAnalysis() {
        return preferences.getBoolean("did_at_least_one_dream_analysis", false);
    }

    public void setDidAtLeastOneDreamAnalysis(boolean value) {
        preferences.edit().putBoolean("did_at_least_one_dream_analysis", value).apply();
    }

    /**
     * Returns an empty string when no PIN has been stored; whether the PIN is in use is kept
     * separately under pin_enabled.
     */
    @NonNull
    public String getPin() {
        String value = preferences.getString("pin", "");
        Intrinsics.checkNotNull(value);
        return value;
    }

    public void setPin(@NonNull String pin) {
        Intrinsics.checkNotNullParameter(pin, "pin");
        preferences.edit().putString("pin", pin).apply();
    }

    @NonNull
    public String getPinTimer() {
        // The timer is kept as a string, default "10", so callers must parse it themselves.
        String value = preferences.getString("pin_timer", "10");
        Intrinsics.checkNotNull(value);
        return value;
    }

    public void setPinTimer(@NonNull String seconds) {
        Intrinsics.checkNotNullParameter(seconds, "seconds");
        preferences.edit().putString("pin_timer", seconds).apply();
    }

    /**
     * FirstDayOfWeekPreference uses this value as an index into its entries array, so it must stay
     * within that array; the default is 1.
     */
    public int getFirstDayOfWeek() {
        return preferences.getInt("first_day_of_week", 1);
    }

    public void setFirstDayOfWeek(int value) {
        preferences.edit().putInt("first_day_of_week", value).apply();
    }

    /**
     * The wrong-attempt timestamp and the attempt counter are separate keys written by separate
     * apply() calls, so updating both takes two calls.
     */
    public final long getUnlockWrongAttemptTimestamp() {
        return preferences.getLong("unlock_wrong_attempt_timestamp", 0L);
    }

    public final void setUnlockWrongAttemptTimestamp(long value) {
        preferences.edit().putLong("unlock_wrong_attempt_timestamp", value).apply();
    }

    public final int getUnlockNumberAttempts() {
        return preferences.getInt("unlock_number_attempts", 0);
    }

    public final void setUnlockNumberAttempts(int value) {
        preferences.edit().putInt("unlock_number_attempts", value).apply();
    }

    @NonNull
    public String getLocaleString() {
        // When unset, returns the device's current language and does not save it, so the result
        // follows device locale changes until setLocaleString is called.
        String value = preferences.getString("localeString", Locale.getDefault().getLanguage());
        Intrinsics.checkNotNull(value);
        return value;
    }

    /**
     * LanguagePreference writes entry values here and matches them back with findIndexOfValue, so
     * a stored value must be one of those entry values to be found.
     */
    public void setLocaleString(@NonNull String localeString) {
        Intrinsics.checkNotNullParameter(localeString, "localeString");
        preferences.edit().putString("localeString", localeString).apply();
    }

    public int getSharedPrefsAppUpdated() {
        return preferences.getInt("sharedPrefsAppUpdated", 0);
    }

    public void setSharedPrefsAppUpdated(int value) {
        preferences.edit().putInt("sharedPrefsAppUpdated", value).apply();
    }

    public boolean getUseLegacyColors() {
        return preferences.getBoolean("use_legacy_colors", false);
    }

    public void setUseLegacyColors(boolean value) {
        preferences.edit().putBoolean("use_legacy_colors", value).apply();
    }

    public boolean getHideLabelIconsInDreamJournal() {
        return preferences.getBoolean("hide_label_icons_in_dream_journal", false);
    }

    public void setHideLabelIconsInDreamJournal(boolean value) {
        preferences.edit().putBoolean("hide_label_icons_in_dream_journal", value).apply();
    }

    public long getCachedReferredFriendsCount() {
        return preferences.getLong("cached_referred_friends_count", 0L);
    }

    public void setCachedReferredFriendsCount(long value) {
        preferences.edit().putLong("cached_referred_friends_count", value).apply();
    }

    public boolean getRegisteredFcmToken() {
        return preferences.getBoolean("registered_fcm_token", false);
    }

    public void setRegisteredFcmToken(boolean value) {
        preferences.edit().putBoolean("registered_fcm_token", value).apply();
    }

    public int getThemeIndex() {
        return preferences.getInt("theme_index", 0);
    }

    /**
     * Returns a boxed Boolean from a primitive read, so the result is never null.
     */
    public Boolean getShowedAppShowcaseScreens() {
        return preferences.getBoolean("showed_app_showcase_screens", false);
    }

    public void setShowedAppShowcaseScreens(boolean value) {
        preferences.edit().putBoolean("showed_app_showcase_screens", value).apply();
    }

    public Boolean getExtractOnlyExistingSymbolsDuringDreamAnalysis() {
        return preferences.getBoolean("extract_only_existing_symbols_during_dream_analysis", false);
    }

    public void setExtractOnlyExistingSymbolsDuringDreamAnalysis(boolean value) {
        preferences.edit().putBoolean("extract_only_existing_symbols_during_dream_analysis", value).apply();
    }

    public Boolean getExtractSymbolsDuringDreamAnalysis() {
        // Defaults to true, unlike the "only existing symbols" flag above, which defaults to
        // false.
        return preferences.getBoolean("extract_symbols_during_dream_analysis", true);
    }

    public void setExtractSymbolsDuringDreamAnalysis(boolean value) {
        preferences.edit().putBoolean("extract_symbols_during_dream_analysis", value).apply();
    }

    public boolean getRcEnabled() {
        return preferences.getBoolean("rc_enabled", false);
    }

    public void setRcEnabled(boolean value) {
        preferences.edit().putBoolean("rc_enabled", value).apply();
    }

    public boolean getRcVibrate() {
        return preferences.getBoolean("rc_vibrate", false);
    }

    @NonNull
    public String getReferrerCode() {
        String value = preferences.getString("referrer_code", "");
        Intrinsics.checkNotNull(value);
        return value;
    }

    public void setReferrerCode(String value) {
        // SharedPreferences treats putString with null as removing the key, after which
        // getReferrerCode returns "".
        preferences.edit().putString("referrer_code", value).apply();
    }

    @NonNull
    public String getReferralCode() {
        String value = preferences.getString("referral_code", "");
        Intrinsics.checkNotNull(value);
        return value;
    }

    public void setReferralCode(String value) {
        preferences.edit().putString("referral_code", value).apply();
    }

    @NonNull
    public Map<String, Boolean> getExpandedCardsMap() {
        // A null set means the key was never written, which leads to the empty map at the end.
        Set<String> checkedValues = preferences.getStringSet("search_filter_expanded_cards_map", null);
        if (checkedValues != null) {
            // Stored entries have the form "key:true" / "key:false".
            int capacity = RangesKt.coerceAtLeast(
                    MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(checkedValues, 10)), 16);
            Map<String, Boolean> map = new LinkedHashMap<>(capacity);
            for (String value : checkedValues) {
                Intrinsics.checkNotNull(value);
                // Splitting with limit 0 keeps every piece, and only pieces 0 and 1 are used; an
                // entry with no ':' throws IndexOutOfBoundsException, and for a stored "a:b:true"
                // the key is "a" and the value comes from "b", giving false.
                List<String> parts = StringsKt.split(value, new String[]{":"}, false, 0);
                // parseBoolean yields true only for "true", ignoring case, so any other text maps
                // to false.
                Pair<String, Boolean> pair = TuplesKt.to(parts.get(0), Boolean.parseBoolean(parts.get(1)));
                map.put(pair.getFirst(), pair.getSecond());

            }
            // Entry order follows the stored set's iteration order, not the order the map had when
            // it was saved.
            return map;
        }

        // An immutable empty map comes back when nothing was stored, so callers must not put into
        // it.
        return MapsKt.emptyMap();
    }

    /**
     * The whole stored set is replaced on each call; saving an empty map stores an empty set,
     * after which the getter returns an empty LinkedHashMap instead of the immutable empty map.
     */
    public void setExpandedCardsMap(@NonNull Map<String, Boolean> expandedCardsMap) {
        Intrinsics.checkNotNullParameter(expandedCardsMap, "expandedCardsMap");
        Set<Map.Entry<String, Boolean>> entries = expandedCardsMap.entrySet();
        List<String> checkedValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (Map.Entry<String, Boolean> entry : entries) {
            // Each entry becomes "key:value", e.g. key "dreams" with true becomes "dreams:true"; a
            // key containing ':' will not split back correctly in the getter.
            checkedValues.add(entry.getKey() + ":" + entry.getValue());
        }
        Set<String> checkedValuesSet = CollectionsKt.toSet(checkedValues);
        preferences.edit().putStringSet("search_filter_expanded_cards_map", checkedValuesSet).apply();
    }

    /**
     * Returns null both when the key is absent and when the JSON cannot be parsed; parse errors
     * are printed and not rethrown.
     */
    @Nullable
    public BlogMetadata getBlogMetadata() {
        try {
            String blogMetadata = preferences.getString("blog_metadata", null);
            if (blogMetadata != null) {
                Gson gson = new Gson();
                return gson.fromJson(blogMetadata, BlogMetadata.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setBlogMetadata(@Nullable BlogMetadata value) {
        try {
            Gson gson = new Gson();
            // Gson writes null as the text "null", so storing null keeps the key present, and the
            // getter's fromJson("null") then yields null again.
            preferences.edit().putString("blog_metadata", gson.toJson(value)).apply();
        } catch (Exception e) {
            // Serialization failures go to Analytics as well as the stack trace, and the
            // previously stored value is left as it was.
            Analytics.INSTANCE.logException(e);
            e.printStackTrace();
        }
    }

    public long getBlogContentLastFetch() {
        return preferences.getLong("blog_content_last_fetch", 0L);
    }

    public void setBlogContentLastFetch(long value) {
        preferences.edit().putLong("blog_content_last_fetch", value).apply();
    }

    public boolean getAdaNotifEnabled() {
        return preferences.getBoolean("ada_notif_enabled", false);
    }

    public void setAdaNotifEnabled(boolean value) {
        preferences.edit().putBoolean("ada_notif_enabled", value).apply();
    }

    public boolean getUploadedDevicePin() {
        return preferences.getBoolean("uploaded_device_pin", false);
    }

    public void setUploadedDevicePin(boolean value) {
        preferences.edit().putBoolean("uploaded_device_pin", value).apply();
    }

    public boolean getAboutEeEnabled() {
        return preferences.getBoolean("about_ee_enabled", false);
    }

    public void setAboutEeEnabled(boolean enabled) {
        preferences.edit().putBoolean("about_ee_enabled", enabled).apply();
    }

    /**
     * Both morning and evening flags default to true; the morning time defaults to 300 and the
     * evening time to 1320.
     */
    public boolean getMorningEnabled() {
        return preferences.getBoolean("morning_enabled", true);
    }

    public void setMorningEnabled(boolean value) {
        preferences.edit().putBoolean("morning_enabled", value).apply();
    }

    public int getMorningTime() {
        return preferences.getInt("morning_time", 300);
    }

    public void setMorningTime(int value) {
        preferences.edit().putInt("morning_time", value).apply();
    }

    public boolean getEveningEnabled() {
        return preferences.getBoolean("evening_enabled", true);
    }

    public void setEveningEnabled(boolean value) {
        new StringBuilder().append("setEveningReminderEnabled: ").append(value);
        preferences.edit().putBoolean("evening_enabled", value).apply();
    }

    public int getEveningTime() {
        return preferences.getInt("evening_time", 1320);
    }

    public void setEveningTime(int value) {
        preferences.edit().putInt("evening_time", value).apply();
    }

    public boolean getEveningVibrate() {
        return preferences.getBoolean("evening_vibrate", false);
    }

    public void setDefaultColor(int value) {
        preferences.edit().putInt("default_color", value).apply();
    }

    public void setRandomColorEnabled(boolean value) {
        preferences.edit().putBoolean("random_color_enabled", value).apply();
    }

    @NonNull
    public String getEveningToneUri() {
        String value = preferences.getString("evening_tone_uri", "");
        Intrinsics.checkNotNull(value);
        return value;
    }

    public boolean getPinEnabled() {
        return preferences.getBoolean("pin_enabled", false);
    }

    public void setPinEnabled(boolean enabled) {
        preferences.edit().putBoolean("pin_enabled", enabled).apply();
    }

    public void setRemoveDreamsEnabled(boolean enabled) {
        preferences.edit().putBoolean("remove_dreams_enabled", enabled).apply();
    }

    public void setPauseAllEnabled(boolean enabled) {
        preferences.edit().putBoolean("pause_all_enabled", enabled).apply();
    }

    public void setDarkThemeSelected(boolean value) {
        preferences.edit().putBoolean("dark_theme_selected", value).apply();
    }

    public void setDarkThemeStartTime(int time) {
        preferences.edit().putInt("dark_theme_start_time", time).apply();
    }

    public void setDarkThemeEndTime(int time) {
        preferences.edit().putInt("dark_theme_end_time", time).apply();
    }

    @NonNull
    public String getDriveDeviceName() {
        String value = preferences.getString("drive_device_name", "");
        Intrinsics.checkNotNull(value);
        return value;
    }

    public void setDriveDeviceName(@NonNull String deviceName) {
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");
        preferences.edit().putString("drive_device_name", deviceName).apply();
    }

    public void setAppOfTheDayUser(boolean value) {
        preferences.edit().putBoolean("appoftheday_user", value).apply();
    }

    public boolean getAppOfTheDayUser() {
        return preferences.getBoolean("appoftheday_user", false);
    }

    public void setCachedNumberUserCredits(long value) {
        preferences.edit().putLong("cached_number_user_credits", value).apply();
    }

    public long getCachedNumberUserCredits() {
        // Returns -100, not 0, when nothing has been cached.
        return preferences.getLong("cached_number_user_credits", -100L);
    }

    public void setCachedHasSubscribedToProBefore(boolean value) {
        preferences.edit().putBoolean("cached_has_subscribed_to_pro_before", value).apply();
    }

    public Boolean getCachedHasSubscribedToProBefore() {
        return preferences.getBoolean("cached_has_subscribed_to_pro_before", false);
    }

    /**
     * The empty string counts as "no UUID yet"; the first call generates a random UUID and saves
     * it, and later calls return that same value.
     */
    @NonNull
    public String getDeviceUuid() {
        String property = preferences.getString("device_uuid", "");
        Intrinsics.checkNotNull(property);
        if (property.length() == 0) {
            property = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(property, "toString(...)");
            // apply() updates the in-memory map at once, so a second call made before the disk
            // write finishes still reads the same UUID.
            preferences.edit().putString("device_uuid", property).apply();
        }
        return property;
    }

    public static final class AppPreferencesHolder {
        public AppPreferencesHolder(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public AppPreferencesHolder() {
        }

        @NonNull
        public final AppPreferences getInstance() {
            // Created on the first call only; later calls return the cached object until
            // setCurrent replaces it.
            if (AppPreferences.getCurrent() == null) {
                AppPreferences.setCurrent(new AppPreferences(null));
            }

            AppPreferences current = AppPreferences.getCurrent();
            Intrinsics.checkNotNull(current);
            return current;
        }
    }

    /**
     * Public and mutable; setting it to null makes the next getInstance() build a fresh instance
     * over the same "lucidity_prefs" file.
     */
    @Nullable
    public static AppPreferences current;

    @Nullable
    public static final AppPreferences getCurrent() {
        return current;
    }

    public static final void setCurrent(@Nullable AppPreferences appPreferences) {
        current = appPreferences;
    }

    /**
     * Static shortcut that goes through Companion, so it shares the same cached instance.
     */
    @NonNull
    public static final AppPreferences getInstance() {
        return Companion.getInstance();
    }
}
