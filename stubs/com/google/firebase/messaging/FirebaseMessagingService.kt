// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the service that receives push messages and new tokens; nothing pushes here.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}
