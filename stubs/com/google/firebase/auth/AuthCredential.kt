// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): a credential to sign in with.
package com.google.firebase.auth

open class AuthCredential internal constructor(val provider: String, internal val idToken: String?, internal val accessToken: String?)
