package ch.b3nz.lucidity.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import com.google.android.gms.common.SignInButton
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

/**
 * The current login screen (destination loginFragment); the old fragments/LoginFragment.java
 * stays excluded. Signed out it offers Google sign-in; signed in it shows the user and signs out.
 */
class LoginFragment : BaseFragment() {

    private lateinit var signInBtn: SignInButton
    private lateinit var signOutBtn: Button
    private lateinit var loginText: TextView

    companion object {
        /** Stores the newsletter choice in the user's Firestore document, then calls [onComplete]. */
        @JvmStatic
        fun updateNewsletterOptIn(uid: String, optIn: Boolean, onComplete: () -> Unit) {
            FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(mapOf("newsletterOptIn" to optIn), SetOptions.merge())
                .addOnCompleteListener { onComplete() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_login, container, false)
        signInBtn = root.findViewById(R.id.sign_in_button)
        signOutBtn = root.findViewById(R.id.sign_out_button)
        loginText = root.findViewById(R.id.login_text)
        signInBtn.setOnClickListener { signIn() }
        signOutBtn.setOnClickListener {
            logout()
            onUserChanged(null)
        }
        return root
    }

    override fun getScreenName(): String = "Login"

    override fun onUserChanged(user: FirebaseUser?) {
        signInBtn.visibility = if (user == null) View.VISIBLE else View.GONE
        signOutBtn.visibility = if (user == null) View.GONE else View.VISIBLE
        loginText.text = if (user == null) getString(R.string.login_not_signed_in)
        else getString(R.string.login_signed_in_as, user.displayName)
    }

    /** Back to the screen that asked for the login when it said so; else the user is shown here. */
    override fun onLoginSuccess(user: FirebaseUser?) {
        if (arguments?.getBoolean("popOnLoginSuccess") == true) findNavController().popBackStack()
        else onUserChanged(user)
    }
}
