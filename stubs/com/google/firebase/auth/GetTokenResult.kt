// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): the ID token of the signed-in user.
package com.google.firebase.auth

class GetTokenResult(val token: String?)
