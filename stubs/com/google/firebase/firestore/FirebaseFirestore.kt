// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): an in-memory document store for this process, keyed by document path.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {

    private val documents = HashMap<String, Map<String, Any?>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    @Synchronized
    internal fun read(path: String): Map<String, Any?>? = documents[path]

    @Synchronized
    internal fun write(path: String, data: Map<String, Any?>) {
        documents[path] = HashMap(data)
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
