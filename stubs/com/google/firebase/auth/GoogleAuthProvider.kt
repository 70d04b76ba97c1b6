// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): makes a credential from a Google sign-in.
package com.google.firebase.auth

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        require(idToken != null || accessToken != null) { "Must specify an idToken or an accessToken." }
        return AuthCredential(PROVIDER_ID, idToken, accessToken)
    }
}
