/*
 * List setting for the first day of the week. The saved AppPreferences value is the index of the
 * chosen entry: the summary shows that entry, the click dialog preselects it, and picking an item
 * saves the new index, updates the summary and logs an analytics event.
 */
package ch.b3nz.lucidity.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.ListPreference;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;

import unnamed.Analytics;
import kotlin.jvm.internal.Intrinsics;

public final class FirstDayOfWeekPreference extends ListPreference {

    public FirstDayOfWeekPreference(Context context, AttributeSet attrs, int defStyle) {
        super(requireContext(context), attrs, defStyle);
        loadSelectedValue();
    }

    public FirstDayOfWeekPreference(Context context, AttributeSet attrs) {
        super(requireContext(context), attrs);
        loadSelectedValue();
    }

    // The context must not be null before it is handed to the superclass constructor.
    private static Context requireContext(Context context) {
        Intrinsics.checkNotNull(context);
        return context;
    }

    @Override
    public void onClick() {
        // super.onClick() is not called; a MaterialDialog single-choice list replaces the standard
        // list dialog.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
        CharSequence title = getTitle();
        Intrinsics.checkNotNull(title);
        MaterialDialog.Builder titledBuilder = dialogBuilder.title(title);
        CharSequence[] entries = getEntries();
        // The entries are passed as a copy, and the stored index marks the preselected item.
        titledBuilder.items(Arrays.copyOf(entries, entries.length))
                .itemsCallbackSingleChoice(AppPreferences.Companion.getInstance().getFirstDayOfWeek(),
                        (dialog, view, index, text) -> onDaySelected(this, dialog, view, index, text)).show();
    }

    /**
     * Runs when an item is picked; which is the index into getEntries(), and that index is stored
     * as the setting.
     */
    public static final boolean onDaySelected(FirstDayOfWeekPreference this$0,
                                              MaterialDialog materialDialog,
                                              View view, int which, CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        AppPreferences prefs = AppPreferences.Companion.getInstance();
        prefs.setFirstDayOfWeek(which);
        // The summary is updated at once to the picked entry's text, matching what
        // loadSelectedValue would show for the saved index.
        this$0.setSummary(charSequence);
        Analytics.INSTANCE.logEvent("changed_first_day_of_week");

        // Returning true accepts the selection in the single-choice dialog.
        return true;
    }

    public final void loadSelectedValue() {
        // The stored value indexes getEntries() with no bounds check. The default 1 needs at least two
        // entries, and a value past the end throws ArrayIndexOutOfBoundsException.
        setSummary(getEntries()[AppPreferences.Companion.getInstance().getFirstDayOfWeek()]);
    }
}
