/*
 * Application class that keeps a static reference to itself and does process-wide setup in
 * onCreate, in this order: crash reporting, an app-lock observer on the process lifecycle, icon
 * fonts, notification channels, the Couchbase database, Mobile Ads, Remote Config, Adapty and
 * PremiumManager. Only the Couchbase step is wrapped in error handling. If it fails, the failure
 * is recorded and isInitialized returns false. Other code reaches the instance through
 * getInstance.
 */
package ch.b3nz.lucidity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import ch.b3nz.lucidity.security.PinManager
import com.adapty.Adapty
import com.adapty.utils.AdaptyLogLevel
import com.google.android.gms.ads.MobileAds
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.typeface.library.googlematerial.OutlinedGoogleMaterial
import com.mikepenz.iconics.typeface.library.googlematerial.RoundedGoogleMaterial
import com.mikepenz.iconics.typeface.library.materialdesigniconic.MaterialDesignIconic
import unnamed.Analytics
import androidx.multidex.MultiDex
import unnamed.AppLockObserver
import unnamed.AuthManager
import androidx.core.content.ContextCompat
import unnamed.CouchbaseManager

class LucidityApplication : MultiDexApplication() {

    /**
     * Assigned in initRemoteConfig. Reading it before onCreate reaches that point throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteConfig: FirebaseRemoteConfig

    companion object {
        /**
         * Starts as true. Only initCouchbase sets it to false, when database setup throws.
         */
        private var initialized = true

        /**
         * sInstance is set at the start of onCreate. Calling this earlier throws
         * UninitializedPropertyAccessException.
         */
        fun getInstance(): LucidityApplication {
            return sInstance
        }

        private lateinit var sInstance: LucidityApplication

        fun isInitialized(): Boolean {
            return initialized
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)

        // Registered on ProcessLifecycleOwner, so the observer gets app-wide foreground and
        // background events rather than per-activity ones.
        val appLockObserver = AppLockObserver(this, PinManager)
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLockObserver)

        initIconLibraries()
        createNotificationChannels()
        initCouchbase()
        MobileAds.initialize(applicationContext)
        initRemoteConfig()
        initAdapty()
        PremiumManager.initialize(applicationContext)
    }

    fun initCouchbase() {
        // Catching Throwable means even Errors from database setup do not stop startup. The rest
        // of onCreate continues, and isInitialized reports the failure.
        try {
            CouchbaseManager.initialize(applicationContext)
        } catch (t: Throwable) {
            initialized = false
            Analytics.recordException(t)
            Analytics.logEvent("error_init_couchbase_database")
        }
    }

    fun initRemoteConfig() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // With a minimum fetch interval of 3600 seconds, cached values are fetched from the
            // server again at most once an hour.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The XML defaults apply until fetched values are activated. The task from
        // fetchAndActivate is not observed, so new values take effect whenever it completes.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate()
    }

    fun initAdapty() {
        Adapty.setLogLevel(AdaptyLogLevel.VERBOSE)
        // Arguments are the context, the SDK key, observer mode off, and the uid of the signed-in
        // user, or null when nobody is signed in, so an existing session is identified at
        // activation.
        Adapty.activate(
            applicationContext,
            "YOUR_ADAPTY_PUBLIC_SDK_KEY",
            false,
            AuthManager.getCurrentUser()?.uid
        )
    }

    fun initIconLibraries() {
        Iconics.init(applicationContext)
        Iconics.registerFont(GoogleMaterial)
        Iconics.registerFont(OutlinedGoogleMaterial)
        Iconics.registerFont(RoundedGoogleMaterial)
        Iconics.registerFont(CommunityMaterial)
        Iconics.registerFont(MaterialDesignIconic)
    }

    fun createNotificationChannels() {
        // Notification channels exist only from API 26. Older versions skip this block. Creating a
        // channel with an existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager

            // The morning reminder channel uses low importance. The other four use default
            // importance.
            notificationManager.createNotificationChannel(
                    NotificationChannel(
                            "morning_reminder_notification_channel_id",
                            ContextCompat.getString(applicationContext, 2132017285),
                            NotificationManager.IMPORTANCE_LOW
                    ))

            notificationManager.createNotificationChannel(
                    NotificationChannel(
                            "evening_reminder_notification_channel_id",
                            ContextCompat.getString(applicationContext, 2132017284),
                            NotificationManager.IMPORTANCE_DEFAULT
                    )
            )

            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "reality_checks_notification_channel_id",
                    ContextCompat.getString(applicationContext, 2132017286),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )

            notificationManager.createNotificationChannel(
                    NotificationChannel(
                            "ada_notification_channel_id",
                            ContextCompat.getString(applicationContext, 2132017283),
                            NotificationManager.IMPORTANCE_DEFAULT
                    )
            )

            // This id must match the channel used by
            // MyFirebaseMessagingService.showReferralNotification, or those notifications will
            // have no channel on API 26 and above.
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "referral_program_notification_channel_id",
                    ContextCompat.getString(applicationContext, 2132017287),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
    }
}
