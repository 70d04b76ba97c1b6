/*
 * Shows a text field, prefilled from the arguments set by newInstance, with OK and cancel buttons.
 * OK with a non-blank code calls submit, which marks the dialog as submitted, logs the code and
 * stores it in the preferences. For a signed-in user it also merges the code into that user's
 * Firestore document, then calls the referrer and submit listeners. Closing without a submitted
 * code calls the dismiss listener instead.
 */
package ch.b3nz.lucidity.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import unnamed.Analytics
import unnamed.AuthManager

/**
 * Asks for the referral code of the friend who invited the user. A submitted code is saved as the
 * user's referrer (Firestore users/{uid}.referrer and the cached preference).
 */
class ReferralCodeDialog : DialogFragment() {

    private var onSubmit: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var onReferrerEntered: ((String) -> Unit)? = null
    /**
     * Set in submit before the dialog closes, so onDismiss can tell a submission from a cancel.
     */
    private var submitted = false

    fun setOnSubmitListener(listener: () -> Unit) {
        onSubmit = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    fun setOnReferrerEnteredListener(listener: (String) -> Unit) {
        onReferrerEntered = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val codeInput = EditText(requireContext()).apply {
            setText(arguments?.getString(ARG_CODE))
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.referral_code)
            .setMessage(R.string.referral_dialog_message)
            .setView(codeInput)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val code = codeInput.text.toString().trim()
                // The code is trimmed first, so input of only spaces counts as empty: the dialog
                // closes without a submission and the dismiss listener runs.
                if (code.isNotEmpty()) submit(code)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    private fun submit(code: String) {
        submitted = true
        Analytics.logEvent("submitted_referral_code", mapOf("referral_code" to code))
        AppPreferences.getInstance().referrerCode = code
        // With nobody signed in, the code is only kept locally; merge keeps the document's other
        // fields.
        AuthManager.getCurrentUser()?.let { user ->
            FirebaseFirestore.getInstance().collection("users").document(user.uid)
                .set(mapOf("referrer" to code), SetOptions.merge())
        }
        onReferrerEntered?.invoke(code)
        onSubmit?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A submitted code already went on through the submit listener.
        if (!submitted) onDismiss?.invoke()
    }

    companion object {
        private const val ARG_CODE = "prefilledCode"

        fun newInstance(prefilledCode: String? = null) = ReferralCodeDialog().apply {
            // A null prefilledCode is stored as null, and the field starts empty.
            arguments = Bundle().apply { putString(ARG_CODE, prefilledCode) }
        }
    }
}
