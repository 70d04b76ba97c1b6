/*
 * List setting for the app language. The saved locale string is matched against the entry values
 * to show the summary and preselect the dialog item; picking a different item saves its entry
 * value, posts a LanguageChangedEvent on the default EventBus and logs the change.
 */
package ch.b3nz.lucidity.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.ListPreference;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;

import unnamed.Analytics;
import kotlin.collections.CollectionsKt;
import de.greenrobot.event.EventBus;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LanguageChangedEvent;
import kotlin.TuplesKt;

public final class LanguagePreference extends ListPreference {

    public LanguagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(requireContext(context), attrs, defStyle);
        loadSelectedValue();
    }

    // The context must not be null before it is handed to the superclass constructor.
    private static Context requireContext(Context context) {
        Intrinsics.checkNotNull(context);
        return context;
    }

    private final void loadSelectedValue() {
        // findIndexOfValue compares the stored locale string with the entry values and returns -1
        // when none matches.
        int index = findIndexOfValue(AppPreferences.Companion.getInstance().getLocaleString());
        // An unmatched locale, such as an unset device language with no matching entry, shows the
        // first entry as the summary.
        if (index == -1) {
            index = 0;
        }
        setSummary(getEntries()[index]);
    }

    @Override
    public void onClick() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
        CharSequence title = getTitle();
        Intrinsics.checkNotNull(title);
        MaterialDialog.Builder titledBuilder = dialogBuilder.title(title);
        CharSequence[] entries = getEntries();
        // Unlike the summary, the preselected index gets no fallback, so -1 is passed when the
        // stored locale is not among the entry values.
        titledBuilder.items(Arrays.copyOf(entries, entries.length))
                .itemsCallbackSingleChoice(findIndexOfValue(AppPreferences.Companion.getInstance().getLocaleString()),
                        (dialog, view, index, text) -> onLanguageSelected(this, dialog, view, index, text)).show();
    }

    public static final boolean onLanguageSelected(LanguagePreference this$0, MaterialDialog materialDialog,
                                                   View view, int index, CharSequence text) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        // The index comes from a list built on getEntries() but is used into getEntryValues(), so both arrays must keep
        // the same order and length.
        String locale = this$0.getEntryValues()[index].toString();
        // Picking the language that is already stored does nothing: no write, no event and no
        // analytics.
        if (!Intrinsics.areEqual(AppPreferences.Companion.getInstance().getLocaleString(), locale)) {
            AppPreferences.Companion.getInstance().setLocaleString(locale);
            // Posted only after the new locale is saved, so event subscribers reading
            // getLocaleString() see the new value; the summary is not refreshed in this method.
            EventBus.getDefault().post(new LanguageChangedEvent());

            Analytics.INSTANCE.logEventWithParams("changed_language",
                    CollectionsKt.listOf(TuplesKt.to("language", locale))
            );
        }
        return true;
    }

    public LanguagePreference(Context context, AttributeSet attrs) {
        super(requireContext(context), attrs);
        loadSelectedValue();
    }
}
