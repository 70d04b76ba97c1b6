// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): a received push message with its data and optional notification.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {

    class Notification(val title: String?, val body: String?)
}
