/*
 * Shows a full-screen PIN gate that stays open until the user enters the right code or passes a
 * biometric check, then finishes itself. Key presses flow from the numpad's digitFlow into the
 * view model, and the view model's pin flow drives the indicator dots, the check against
 * PinManager and the icon on the back key. A loop running once per second reads PinManager's
 * cooldown and the stored attempt count, then disables the numpad and shows a retry message as
 * needed. Both unlock paths end in finishAfterUnlock.
 */
package ch.b3nz.lucidity.security

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.PinIndicatorDots
import ch.b3nz.lucidity.ui.PinNumpadView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.round
import unnamed.Analytics
import unnamed.BiometricHelper
import unnamed.NumpadOptions
import unnamed.PinLockViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.biometric.BiometricPrompt

class PinLockActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, PinLockActivity::class.java)
    }

    private lateinit var pinNumpadView: PinNumpadView
    private lateinit var mIndicatorDots: PinIndicatorDots
    private lateinit var wrongPinInfoTextView: TextView
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    private lateinit var viewModel: PinLockViewModel

    /**
     * moveTaskToBack sends the whole task to the background instead of finishing, so the lock
     * screen is still on top when the task comes back.
     */
    override fun onBackPressed() {
        // Prevent back button from bypassing PIN lock
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_pin_lock)

        pinNumpadView = findViewById(R.id.pinNumpadView)
        mIndicatorDots = findViewById(R.id.indicatorDots)
        wrongPinInfoTextView = findViewById(R.id.wrongPinInfo)

        // ViewModelProvider scopes the view model to this activity, so the typed digits survive
        // configuration changes such as rotation.
        viewModel = ViewModelProvider(this)[PinLockViewModel::class.java]
        pinNumpadView.setup(lifecycleScope)

        setupBiometricAuth()

        lifecycleScope.launch {
            // Digit keys are appended to the pin; FINGERPRINT, BACK and FORGOT map to actions, and
            // any other non-digit type throws.
            pinNumpadView.digitFlow.collect {
                if (it.isDigit()) {
                    viewModel.appendDigit(it.digit!!)
                } else {
                    when (it) {
                        PinNumpadView.InputType.FINGERPRINT -> triggerBiometricPrompt()
                        PinNumpadView.InputType.BACK -> viewModel.removeLastDigit()
                        PinNumpadView.InputType.FORGOT -> showForgotPinDialog()
                        else -> throw IllegalArgumentException("Invalid input type")
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.pin.collect {
                mIndicatorDots.setFilledCount(it.length)

                // A four-digit entry is always checked once complete. A wrong one waits 75 ms, so
                // the last dot shows as filled, before the shake and reset. A three-digit entry is
                // also checked, so a PIN that matches at three digits unlocks without a fourth
                // key.
                if (it.length == 4) {
                    if (PinManager.isPinCorrect(it)) onPinAccepted()
                    else {
                        delay(75)
                        onWrongPin()
                    }
                } else if (it.length == 3 && PinManager.isPinCorrect(it)) {
                    onPinAccepted()
                }

                // With no digits typed, the back key becomes a fingerprint key when biometrics are
                // available, and pressing it reopens the prompt. Otherwise the key is hidden.
                // After any digit it becomes a delete key.
                if (it.isEmpty()) {
                    if (BiometricHelper.isAvailable(this@PinLockActivity)) {
                        pinNumpadView.setBackIconState(PinNumpadView.BackIconState.FINGERPRINT)
                    } else {
                        pinNumpadView.setBackIconState(PinNumpadView.BackIconState.NONE)
                    }
                } else {
                    pinNumpadView.setBackIconState(PinNumpadView.BackIconState.BACK)
                }
            }
        }

        pinNumpadView.applyOptions(NumpadOptions.current())

        // Polls the lockout every 1000 ms for as long as the lifecycle scope lives, so the
        // countdown text refreshes and the numpad re-enables when the cooldown ends.
        lifecycleScope.launch {
            while (true) {
                updateLockoutState()
                delay(1000)
            }
        }

        // On API 30 and above, content is laid out behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        }

        Analytics.log("showed_pin_lock_screen")
        // Opens the biometric prompt right away when it is available, so the user may never need
        // the numpad.
        triggerBiometricPrompt()
    }

    /**
     * If no cooldown remains and the attempt count is a multiple of 3 (0 included), the numpad is
     * enabled and the message hidden. While a cooldown runs, the numpad is disabled and the time
     * is shown, for example 100000 ms becomes 100 s. With no cooldown and a count such as 4,
     * nothing is changed.
     */
    private fun updateLockoutState() {
        val remainingCooldownMs = PinManager.getRemainingCooldown()
        val attempts = AppPreferences.getInstance().getUnlockNumberAttempts()
        val showInfo = remainingCooldownMs <= 0 && (attempts % 3 == 0)

        if (showInfo) {
            pinNumpadView.isEnabled = true
            wrongPinInfoTextView.visibility = View.INVISIBLE
            return
        }

        if (remainingCooldownMs > 0) {
            pinNumpadView.isEnabled = false
            wrongPinInfoTextView.text = formatRetryDelay((remainingCooldownMs / 1000).toInt())
            wrongPinInfoTextView.visibility = View.VISIBLE
        }
    }

    /**
     * The message is formatted with the support address and the stored device UUID. The neutral
     * button opens an email carrying that same UUID.
     */
    private fun showForgotPinDialog() {
        Analytics.log("clicked_forgot_pin")

        val supportEmail = "support@app.example"
        val deviceReference = AppPreferences.getInstance().getDeviceUuid()

        val message = getString(R.string.forgot_pin_message, supportEmail, deviceReference)

        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.forgot_pin_title))
            .setMessage(message)
            .setPositiveButton(getString(R.string.Ok), null)
            .setNeutralButton(getString(R.string.Send_email)) { _, _ ->
                openSupportEmail(deviceReference)
            }
            .show()
    }

    /**
     * The device id goes in the mailto body. If no app handles the intent, a toast shows the
     * address instead.
     */
    private fun openSupportEmail(deviceId: String) {
        val supportEmail = "support@app.example"
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("mailto:$supportEmail?body=$deviceId")
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, supportEmail, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Anything under 60 s is shown as 1 minute. Otherwise the value is rounded to whole minutes,
     * so 100 s gives 1.67 and then 2.
     */
    private fun formatRetryDelay(seconds: Int): String =
        if (seconds < 60) resources.getQuantityString(R.plurals.wrong_pin_retry_delay_min, 1, 1)
        else round(seconds / 60.0).toInt().let { minutes ->
            resources.getQuantityString(R.plurals.wrong_pin_retry_delay_min, minutes, minutes)
        }

    private fun onPinAccepted() {
        Analytics.log("entered_pin_code_successfully")
        finishAfterUnlock()
    }

    /**
     * The failed attempt is recorded first, so the count read next includes this try.
     * updateLockoutState runs at once instead of waiting for the next tick.
     */
    private fun onWrongPin() {
        PinManager.recordFailedAttempt()
        val attempts = AppPreferences.getInstance().getUnlockNumberAttempts()
        Analytics.logWithParams("entered_wrong_pin_code", mapOf("number_wrong_attempts" to attempts))

        viewModel.resetPin()

        val shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation)
        mIndicatorDots.startAnimation(shakeAnimation)

        updateLockoutState()
    }

    private fun finishAfterUnlock() {
        PinManager.clearPin()
        finish()
    }

    /**
     * biometricPrompt and promptInfo are set only when biometrics are available.
     * triggerBiometricPrompt repeats the same check, because using the lateinit fields unset would
     * throw.
     */
    private fun setupBiometricAuth() {
        if (BiometricHelper.isAvailable(this)) {
            val executor = ContextCompat.getMainExecutor(this)
            biometricPrompt = BiometricPrompt(
                this,
                executor,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        // The callback runs on the main executor, so the views can be touched
                        // here. All four dots are filled to show success before finishing.
                        mIndicatorDots.setFilledCount(4)
                        Analytics.log("entered_biometric_unlock_successfully")
                        finishAfterUnlock()
                    }
                }
            )

            promptInfo =
                BiometricPrompt.PromptInfo
                    .Builder()
                    .setTitle(getString(R.string.biometric_login_title))
                    .setSubtitle(getString(R.string.biometric_login_prompt))
                    .setNegativeButtonText(getString(R.string.Cancel))
                    .build()
        }
    }

    private fun triggerBiometricPrompt() {
        if (BiometricHelper.isAvailable(this)) {
            Analytics.log("showed_biometric_prompt")
            biometricPrompt.authenticate(promptInfo)
        }
    }
}
