// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): signs in locally with a credential (no server), keeps the current user until sign-out.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import java.util.Base64
import java.util.UUID
import org.json.JSONObject

class FirebaseAuth private constructor() {

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val secret = credential.idToken ?: credential.accessToken!!
        val uid = UUID.nameUUIDFromBytes("${credential.provider}:$secret".toByteArray()).toString().replace("-", "")
        // As Firebase does, the name comes from the ID token's claims (a JWT: header.claims.signature).
        val name = runCatching { JSONObject(String(Base64.getUrlDecoder().decode(credential.idToken!!.split('.')[1]))).getString("name") }.getOrNull()
        val user = FirebaseUser(uid, credential.idToken, name)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
