/*
 * Purges from the repository collection every document whose id the all-document-ids query
 * returns.
 */
package ch.b3nz.lucidity.data.database

suspend fun purgeAllDocuments() {
    try {
        Queries.allDocumentIds()
            .execute()
            .forEach { v ->
                val collection = Repo.collection
                // An error stops the loop, and documents purged before it stay purged.
                collection.purge(v.getString(0)!!)
            }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
