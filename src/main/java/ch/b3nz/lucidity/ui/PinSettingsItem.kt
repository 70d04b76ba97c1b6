/*
 * Shows a settings row whose switch turns a four-digit PIN on or off through dialogs. `setup` must
 * run before the row is tapped, because the click listener is only added there and the dialogs
 * read the coroutine scope and view model store owner it stores. A tap while the switch is on asks
 * for the current PIN and, if it matches the stored preference, clears it locally and uploads an
 * empty PIN. A tap while it is off chains two entry dialogs and saves the PIN only when both
 * entries match.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelStoreOwner
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.preferences.PinView
import ch.b3nz.lucidity.security.PinManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.AuthSession
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.properties.Delegates

class PinSettingsItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SettingsItem(context, attrs, defStyleAttr) {
    /**
     * Assigned in `setup`; reading it before then throws `IllegalStateException` from
     * `Delegates.notNull`.
     */
    private var coroutineScope: CoroutineScope by Delegates.notNull()
    private var viewModelStoreOwner: ViewModelStoreOwner by Delegates.notNull()

    /**
     * Inflates the row layout without attaching it and hands it to `SettingsItem` as the custom
     * view, then keeps only the switch. This runs during construction before the init block, so
     * the init block can already use it.
     */
    private val pinSwitch: SwitchCompat =
        context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            .let { service ->
                (service as LayoutInflater).inflate(R.layout.item_settings_pin, this, false)
            }.also { customView ->
                setCustomView(customView)
            }.let { customView ->
                customView.findViewById(R.id.pinSwitch)
            }

    init {
        pinSwitch.setOnTouchListener { _, event ->
            // this redirects a touch on the switch to the overall view
            onTouchEvent(event)
        }
        // The switch starts in the state that `PinManager` reports for a stored PIN.
        pinSwitch.isChecked = PinManager.hasStoredPin()
    }

    fun setup(
        coroutineScope: CoroutineScope,
        viewModelStoreOwner: ViewModelStoreOwner,
    ) {
        this.coroutineScope = coroutineScope
        this.viewModelStoreOwner = viewModelStoreOwner

        setOnClickListener {
            Analytics.instance.logEvent("clicked_enable_disable_pin")
            onClick()
        }
    }

    private fun onClick() {
        // A checked switch means a PIN is active, so this tap disables it, and that first requires
        // entering the existing PIN.
        if (pinSwitch.isChecked) {
            val pinView = PinView(context)
            pinView.setup(coroutineScope, viewModelStoreOwner)
            val dialog: AlertDialog =
                MaterialAlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.enter_pin))
                    .setView(pinView)
                    .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                    .show()

            coroutineScope.launch {
                // Every emitted value is checked, and only a value of exactly four characters
                // closes the dialog and starts verification.
                pinView.pinFlow.collect { pin ->
                    if (pin.length == 4) {
                        dialog.dismiss()
                        verifyForDisablingPin(pin)
                    }
                }
            }
        } else {
            showFirstPinDialog()
        }
    }

    private fun showFirstPinDialog() {
        val pinView = PinView(context)
        pinView.setup(coroutineScope, viewModelStoreOwner)
        val dialog =
            MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.enter_pin))
                .setView(pinView)
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .show()

        coroutineScope.launch {
            pinView.pinFlow.collect { pin ->
                if (pin.length == 4) {
                    dialog.dismiss()
                    // The value passed on is read from `pinView.enteredPin`, not taken from the
                    // collected value.
                    showSecondPinDialog(pinView.enteredPin)
                }
            }
        }
        Analytics.instance.logEvent("showed_edit_pin_dialog")
    }

    /**
     * `firstEnteredPin` is carried over from the first dialog so that `confirmPinEntry` can
     * compare the two entries.
     */
    private fun showSecondPinDialog(firstEnteredPin: String) {
        val pinView = PinView(context)
        pinView.setup(coroutineScope, viewModelStoreOwner)
        val dialog =
            MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.confirm_pin))
                .setView(pinView)
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .show()

        coroutineScope.launch {
            pinView.pinFlow.collect { pin ->
                if (pin.length == 4) {
                    dialog.dismiss()
                    confirmPinEntry(firstEnteredPin, pinView.enteredPin)
                }
            }
        }
        Analytics.instance.logEvent("showed_confirm_set_pin_dialog")
    }

    private fun savePin(
        pin: String,
        callback: (Boolean) -> Unit,
    ) {
        // When no user is signed in, nothing is uploaded and the callback is never invoked.
        AuthSession.getCurrentUser()?.let { user ->
            PinManager.uploadPinToServer(
                user.uid,
                AppPreferences.getInstance().deviceUuid,
                pin,
                callback,
            )
        }
    }

    private fun verifyForDisablingPin(pin: String) {
        // The entry is checked against the PIN in `AppPreferences`. For example, with "1234"
        // stored, entering "1234" disables the PIN, while "1243" shows a toast and leaves the
        // switch on.
        if (AppPreferences.getInstance().pin == pin) {
            PinManager.savePin("")
            PinManager.setPinRequired(false)
            pinSwitch.isChecked = false

            // Store the cleared pin for the signed-in user
            savePin("") {}
            Analytics.instance.logEvent("disabled_pin_code")
        } else {
            Toast.makeText(context, context.getString(R.string.incorrect_pin), Toast.LENGTH_SHORT).show()
        }
    }

    private fun confirmPinEntry(
        pin: String,
        confirmed: String,
    ) {
        // On a mismatch only a toast appears, and the user must tap the row again to restart from
        // the first dialog.
        if (pin == confirmed) {
            setNewPin(pin)
        } else {
            Toast.makeText(context, context.getString(R.string.pins_dont_match), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setNewPin(pin: String) {
        // The switch is checked before saving, so the row shows the PIN as enabled whatever the
        // upload callback later reports.
        pinSwitch.isChecked = true
        PinManager.savePin(pin)
        savePin(pin) {}
        Analytics.instance.logEvent("enabled_pin_code")
    }
}
