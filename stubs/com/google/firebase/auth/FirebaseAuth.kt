// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): signs in locally with a credential (no server), keeps the current user until sign-out.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import java.util.UUID

class FirebaseAuth private constructor() {

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val secret = credential.idToken ?: credential.accessToken!!
        val uid = UUID.nameUUIDFromBytes("${credential.provider}:$secret".toByteArray()).toString().replace("-", "")
        val user = FirebaseUser(uid, credential.idToken)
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
