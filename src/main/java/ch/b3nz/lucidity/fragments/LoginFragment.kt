package ch.b3nz.lucidity.fragments

import ch.b3nz.lucidity.BaseFragment
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

/**
 * The current login screen (destination loginFragment); the old fragments/LoginFragment.java
 * stays excluded.
 */
class LoginFragment : BaseFragment() {

    companion object {
        /** Stores the newsletter choice in the user's Firestore document, then calls [onComplete]. */
        @JvmStatic
        fun updateNewsletterOptIn(uid: String, optIn: Boolean, onComplete: () -> Unit) {
            FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(mapOf("newsletterOptIn" to optIn), SetOptions.merge())
                .addOnCompleteListener { onComplete() }
        }
    }
}
