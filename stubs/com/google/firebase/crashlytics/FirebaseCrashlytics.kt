// Stand-in for Firebase Crashlytics (FirebaseCrashlytics and the Firebase.crashlytics extension): breadcrumbs are kept and written to the log with each recorded exception.
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {

    private var collectionEnabled = true
    private var userId = ""
    private val breadcrumbs = ArrayDeque<String>()

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    @Synchronized
    fun log(message: String) {
        if (breadcrumbs.size == MAX_BREADCRUMBS) breadcrumbs.removeFirst()
        breadcrumbs.addLast(message)
    }

    @Synchronized
    fun recordException(throwable: Throwable) {
        if (!collectionEnabled) return
        Log.e(TAG, "non-fatal for user '$userId', breadcrumbs $breadcrumbs", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private const val MAX_BREADCRUMBS = 64
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
