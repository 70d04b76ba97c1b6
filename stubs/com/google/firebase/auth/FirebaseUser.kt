// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): a user signed in locally; its uid follows from the credential and its ID token is the credential's token.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(
    val uid: String,
    private val idToken: String?,
    val displayName: String? = null,
) {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(idToken))
}
