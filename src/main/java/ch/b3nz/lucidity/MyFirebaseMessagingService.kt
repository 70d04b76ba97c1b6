/*
 * Handles Firebase Cloud Messaging for the app. An incoming data payload is routed by its
 * "messageType" value, either to a task-status fetch or to a referral notification. A notification
 * payload has its body shown as a generic notification that opens SplashActivity. A new token is
 * marked unregistered and passed to FcmManager for registration. Coroutine work runs in a scope
 * backed by a SupervisorJob, which is cancelled in onDestroy.
 */
package ch.b3nz.lucidity

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import ch.b3nz.lucidity.activities.SplashActivity
import ch.b3nz.lucidity.network.TaskManager
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber
import androidx.core.content.ContextCompat

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * With a SupervisorJob, one failing coroutine does not cancel the others. The scope has no
     * dispatcher, so launches run on Dispatchers.Default.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job)
    /**
     * Created once per service instance and passed to FcmManager.registerToken on each token
     * refresh.
     */
    private val apiHelper = ApiHelperImpl(ApiClient.apiService)

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("Data: ${remoteMessage.data}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: ${remoteMessage.data}")

            handleDataMessage(remoteMessage)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Timber.d("Message Notification Body: ${remoteMessage.notification?.body}")

            showNotification(remoteMessage.notification?.body)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("onNewToken: $token")

        // Marks the token as unregistered before handing the new one to registerToken, together
        // with this service's scope.
        FcmManager.setTokenRegistered(false)
        FcmManager.registerToken(apiHelper, scope, token)
    }

    fun handleDataMessage(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // A missing or unknown messageType is ignored. A missing taskId or creditsReceived makes
        // the method return without doing anything.
        when (data["messageType"]) {
            "taskStatus" -> {
                val taskId = data["taskId"] ?: return
                // The fetch runs asynchronously. If the service is destroyed first, the cancelled
                // job stops it.
                scope.launch {
                    TaskManager.fetchTaskStatus(taskId)
                }
            }
            "referredFriend" -> {
                val creditsReceived = data["creditsReceived"] ?: return
                showReferralNotification(creditsReceived)
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    fun showNotification(messageBody: String?) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the pending intent fire only once. A mutability flag such as
        // FLAG_IMMUTABLE is required when targeting API 31 and above.
        val pendingIntent =
            PendingIntent.getActivity(this, 1100, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = "fcm_message_notification_channel_id"
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_icon_notification)
            .setContentTitle("Message from Lucidity")
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The message channel is created on every call from API 26 on. Repeated creation with the
        // same id has no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, "Messages", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // The fixed notification id 0 means each new message replaces the previous one instead of
        // adding another notification.
        notificationManager.notify(
            0,
            notificationBuilder.build()
        )
    }

    /**
     * creditsReceived is inserted into the message format string exactly as received. With
     * FLAG_UPDATE_CURRENT and request code 0, a later referral notification updates the existing
     * pending intent instead of creating a new one.
     */
    fun showReferralNotification(creditsReceived: String) {
        val title =
            getString(R.string.referral_program_referred_friends_notification_title)
        val message =
            getString(R.string.referral_program_referred_friends_notification_message, creditsReceived)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://dreams-app.example/referral"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(
            this,
            "referral_program_notification_channel_id"
        )
            .setSmallIcon(R.drawable.ic_stat_icon_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(this)

        // If the POST_NOTIFICATIONS permission has not been granted, the method returns silently
        // and no referral notification is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // The fixed id means a newer referral notification replaces an older one.
        notificationManager.notify(4004, builder.build())
    }

    override fun onDestroy() {
        // Cancelling the job stops any task-status fetch or token registration still running in
        // this scope.
        job.cancel()
        super.onDestroy()
    }
}
