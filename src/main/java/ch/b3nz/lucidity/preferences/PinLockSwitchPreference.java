/*
 * Switch preference that turns a PIN lock on or off through dialogs, with AppSettings holding the
 * real state. Each constructor copies the stored enabled flag into the switch. Tapping a checked
 * switch asks for the current PIN and clears the lock only when it matches. Tapping an unchecked
 * switch opens two dialogs in turn, one to enter a PIN and one to confirm it, and enablePinLock
 * stores the PIN only when both entries agree.
 */
package ch.b3nz.lucidity.preferences;

import android.content.Context;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;
import android.widget.Toast;

import ch.b3nz.lucidity.R;

import unnamed.AppSettings;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PinLockSwitchPreference extends SwitchPreferenceCompat {

  /**
   * Kept from the constructor for building the dialogs, the PinViews and the toasts.
   */
  private Context context;

  public PinLockSwitchPreference(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    syncChecked();
  }

  public PinLockSwitchPreference(final Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    syncChecked();
  }

  public PinLockSwitchPreference(final Context context) {
    super(context);
    this.context = context;
    syncChecked();
  }

  private void syncChecked() {
    setChecked(AppSettings.getInstance().isPinLockEnabled());
  }

  /**
   * super.onClick is not called, so the switch never toggles by itself. isChecked still gives the
   * state from before the tap, and the switch changes only inside the dialog callbacks below.
   */
  @Override public void onClick() {
    if (isChecked()) {
      final PinView pinView = new PinView(context);
      new MaterialDialog.Builder(context)
          .title(getContext().getString(R.string.settings_general_pin_dialog_title))
          .customView(pinView, false)
          .positiveText(getContext().getString(R.string.text_ok))
          .negativeText(getContext().getString(R.string.text_cancel))
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              // If the entered PIN does not match, the switch stays checked and the lock stays on,
              // and only a toast is shown. Cancelling the dialog leaves everything unchanged.
              if (AppSettings.getInstance().getPin().equals(pinView.getPin())) {
                AppSettings.getInstance().setPinLockEnabled(false);
                AppSettings.getInstance().setPin("-1");
                setChecked(false);
              } else {
                Toast.makeText(context, getContext().getString(R.string.settings_general_pin_wrong), Toast.LENGTH_SHORT).show();
              }

            }
          })
          .show();

    } else {
      showSetPinDialog();
    }
  }

  private void showSetPinDialog() {
    final PinView pinView = new PinView(context);
    new MaterialDialog.Builder(context)
        .title(getContext().getString(R.string.settings_general_pin_dialog_title))
        .customView(pinView, false)
        .positiveText(getContext().getString(R.string.text_ok))
        .negativeText(getContext().getString(R.string.text_cancel))
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            // Passes the first entry to a second, confirming dialog. Nothing is stored at this
            // step.
            confirmPin(pinView.getPin());
          }
        })
        .show();
  }

  private void confirmPin(final String pin) {
    final PinView pinView = new PinView(context);
    new MaterialDialog.Builder(context)
        .title(getContext().getString(R.string.settings_general_pin_confirm))
        .customView(pinView, false)
        .positiveText(getContext().getString(R.string.text_ok))
        .negativeText(getContext().getString(R.string.text_cancel))
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            // A mismatch only shows a toast, and the user must tap the switch again to start over
            // from the first dialog.
            if (pin.equals(pinView.getPin())) {
              enablePinLock(pin);
            } else {
              Toast.makeText(context, getContext().getString(R.string.settings_general_pin_do_not_match), Toast.LENGTH_SHORT).show();
            }
          }
        })
        .show();
  }

  private void enablePinLock(String pin) {
    setChecked(true);
    AppSettings.getInstance().setPinLockEnabled(true);
    AppSettings.getInstance().setPin(pin);
    // Resets the was-in-background flag, which SetWasInBackgroundService sets to true.
    AppSettings.getInstance().setWasInBackground(false);
  }
}
