package unnamed

import android.content.Context
import androidx.biometric.BiometricManager

/**
 * Whether the device can unlock with a biometric (fingerprint, face) that is set up.
 */
object BiometricHelper {

    fun isAvailable(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS
}
