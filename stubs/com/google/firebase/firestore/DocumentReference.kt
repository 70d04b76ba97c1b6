// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): a document of the in-memory store; reads and writes complete at once.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {

    fun collection(collectionPath: String) = CollectionReference(firestore, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(firestore.read(path)))

    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.write(path, data)
        return Tasks.forResult(null)
    }

    /** With [SetOptions.merge] the given fields are written over the stored ones, the others kept. */
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> =
        set(HashMap(firestore.read(path) ?: emptyMap()).apply { putAll(data) })
}
