/*
 * List preference whose chosen value is kept in AppSettings as the pin lock timer instead of
 * through the list's own persistence. The summary shows the entry label that matches the stored
 * value. onClick replaces the standard list dialog with a single-choice MaterialDialog preselected
 * on the stored value, and a selection writes the matching entry value back and updates the
 * summary.
 */
package ch.b3nz.lucidity.preferences;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppSettings;
import com.afollestad.materialdialogs.MaterialDialog;

public class PinLockTimerPreference extends ListPreference {

  private Context context;

  public PinLockTimerPreference(Context context) {
    super(context);
    this.context = context;
    refreshValue();
  }

  public PinLockTimerPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    refreshValue();
  }

  public PinLockTimerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    refreshValue();
  }

  public PinLockTimerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    refreshValue();
  }

  private void refreshValue() {
    // Entries can be absent, for example when no entries attribute is supplied, and the summary is
    // then left unset.
    if (getEntries() == null) {
      return;
    }
    // The stored timer must equal one of the entry values, because the index from
    // findIndexOfValue, -1 when nothing matches, is used directly on the entries array.
    setSummary(getEntries()[findIndexOfValue(AppSettings.getInstance().getPinLockTimer())]);
  }

  @Override public void onClick() {
    new MaterialDialog.Builder(context)
        .title(getTitle())
        .items(getEntries())
        .itemsCallbackSingleChoice(findIndexOfValue(AppSettings.getInstance().getPinLockTimer()), new MaterialDialog.ListCallbackSingleChoice() {
          @Override
          public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
            // which indexes both the entries and the entry values, so the two arrays must have the
            // same length and order. Returning true accepts the selection.
            AppSettings.getInstance().setPinLockTimer((String)getEntryValues()[which]);
            setSummary(text);
            return true;
          }
        })
        .show();
  }
}
