// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): the fields of a document as read from the in-memory store.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(private val data: Map<String, Any?>?) {

    fun exists() = data != null

    fun get(field: String): Any? = data?.get(field)

    fun getString(field: String): String? = get(field) as String?

    fun getLong(field: String): Long? = (get(field) as Number?)?.toLong()
}
