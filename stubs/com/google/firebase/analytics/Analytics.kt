// Stand-in for Firebase Analytics (the Firebase.analytics extension of com.google.firebase:firebase-analytics): gives the FirebaseAnalytics stand-in.
package com.google.firebase.analytics

import com.google.firebase.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.get()
