// Stand-in for Firebase Analytics (FirebaseAnalytics of com.google.firebase:firebase-analytics, served but needing FirebaseApp and the measurement artifacts): events and user properties are written to the log while collection is on.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    object Event {
        const val SCREEN_VIEW = "screen_view"
        const val SEARCH = "search"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
        const val SEARCH_TERM = "search_term"
    }

    private var collectionEnabled = true
    private val userProperties = HashMap<String, String?>()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (!collectionEnabled) return
        val values = params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" }
        Log.i(TAG, "event $name {${values.orEmpty()}} user $userProperties")
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    fun setUserId(id: String?) = setUserProperty("user_id", id)

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance

        internal fun get() = instance
    }
}
