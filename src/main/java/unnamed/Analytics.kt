/*
 * Every logEvent overload, synonym and the screen and search helpers end in the Map-based
 * logEvent, which turns the parameters into a Bundle for Firebase Analytics. log and its synonyms
 * add Crashlytics breadcrumbs, and recordException and logException record exceptions. The user
 * property setters send every value as a string. setEnabled switches Firebase Analytics collection
 * and keeps the flag that isEnabled reports, but logEvent itself does not check that flag.
 */
package unnamed

import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics

/**
 * The app's analytics facade. Events, screens and user properties go to Firebase Analytics;
 * breadcrumbs and exceptions go to Crashlytics. Many names are synonyms kept for the callers of
 * different app versions.
 */
object Analytics {

    /** Collection is on until the user logs out; a sign-in turns it on again. */
    private var enabled = true

    /**
     * Lets Java callers write Analytics.getInstance() for this object.
     */
    @JvmStatic
    val instance: Analytics
        get() = this

    @JvmStatic
    @JvmOverloads
    fun logEvent(event: String, params: Map<String, Any?>? = null) {
        // Null params send the event with no parameters at all.
        val bundle = params?.let { toBundle(it) }
        Firebase.analytics.logEvent(event, bundle)
    }

    /**
     * Converting to a map keeps the last value of a repeated key, e.g. [a to 1, a to 2] sends a =
     * 2.
     */
    @JvmStatic
    fun logEvent(event: String, params: List<Pair<String, Any?>>?) = logEvent(event, params?.toMap())

    @JvmStatic
    fun logEvent(event: String, param: android.util.Pair<String, *>) =
        logEvent(event, mapOf(param.first to param.second))

    @JvmStatic
    @JvmOverloads
    fun logEventWithParams(event: String, params: Map<String, Any?>? = null) = logEvent(event, params)

    @JvmStatic
    fun logEventWithParams(event: String, params: List<Pair<String, Any?>>?) = logEvent(event, params)

    @JvmStatic
    fun logEventWithProperties(event: String, params: Map<String, Any?>?) = logEvent(event, params)

    @JvmStatic
    fun logEventWithProperties(event: String, params: List<Pair<String, Any?>>?) = logEvent(event, params)

    @JvmStatic
    fun logWithParams(event: String, params: Map<String, Any?>?) = logEvent(event, params)

    @JvmStatic
    fun logErrorWithParams(event: String, params: List<Pair<String, Any?>>?) {
        logEvent(event, params)
        // The same parameters also go to Crashlytics as a breadcrumb, e.g. "sync_failed {code=5}";
        // null params give "{}".
        log("$event ${params.orEmpty().toMap()}")
    }

    @JvmStatic
    fun report(event: String, params: List<Pair<String, Any?>>?) = logEvent(event, params)

    @JvmStatic
    fun trackEvent(event: String) = logEvent(event)

    @JvmStatic
    fun track(event: String) = logEvent(event)

    /**
     * Uses Firebase's standard screen_view event with its screen name parameter.
     */
    @JvmStatic
    fun trackScreen(screenName: String) =
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, mapOf(FirebaseAnalytics.Param.SCREEN_NAME to screenName))

    @JvmStatic
    fun logSearch(searchTerm: String) =
        logEvent(FirebaseAnalytics.Event.SEARCH, mapOf(FirebaseAnalytics.Param.SEARCH_TERM to searchTerm))

    /** A breadcrumb that shows up with the next crash or recorded exception. */
    @JvmStatic
    fun log(message: String) {
        Firebase.crashlytics.log(message)
    }

    @JvmStatic
    fun logMessage(message: String) = log(message)

    @JvmStatic
    fun i(message: String) = log(message)

    @JvmStatic
    fun recordException(throwable: Throwable) {
        Firebase.crashlytics.recordException(throwable)
    }

    @JvmStatic
    fun logException(throwable: Throwable) = recordException(throwable)

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Firebase keeps this switch itself; the field is only what isEnabled returns.
        Firebase.analytics.setAnalyticsCollectionEnabled(enabled)
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    /**
     * The same id goes to Crashlytics reports and to Analytics.
     */
    @JvmStatic
    fun setUserId(userId: String) {
        Firebase.crashlytics.setUserId(userId)
        Firebase.analytics.setUserId(userId)
    }

    @JvmStatic
    fun setPremiumStatus(premium: Boolean) = setUserProperty("premium", premium.toString())

    @JvmStatic
    fun setProStatus(pro: Boolean) = setUserProperty("pro", pro.toString())

    @JvmStatic
    fun setHasSubscribedBefore(hasSubscribedBefore: Boolean) =
        setUserProperty("has_subscribed_before", hasSubscribedBefore.toString())

    /**
     * e.g. 12 dreams are sent as "12", since Firebase user properties are strings.
     */
    @JvmStatic
    fun setUserDreamCount(count: Int) = setUserProperty("dream_count", count.toString())

    @JvmStatic
    fun setRestoredDatabase(restored: Boolean) = setUserProperty("restored_database", restored.toString())

    private fun setUserProperty(name: String, value: String) {
        Firebase.analytics.setUserProperty(name, value)
    }

    /** Firebase takes text, whole numbers as Long and other numbers as Double. */
    private fun toBundle(params: Map<String, Any?>) = Bundle().apply {
        // Null values are left out of the bundle. Booleans and other objects are sent as their
        // toString(), and a Float such as 2.5f goes in as the Double 2.5.
        params.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is Byte, is Short, is Int, is Long -> putLong(key, (value as Number).toLong())
                is Number -> putDouble(key, value.toDouble())
                else -> putString(key, value.toString())
            }
        }
    }
}
