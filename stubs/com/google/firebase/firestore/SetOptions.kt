// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): the merge option of a document write.
package com.google.firebase.firestore

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions()
    }
}
