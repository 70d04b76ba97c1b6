/*
 * Wraps the document with this id as a Dream, or returns null if it is absent.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Dream

suspend fun retrieveDream(docId: String): Dream? {
    val doc = Repo.getDocument(docId)
    return doc?.let { Dream(Repo.documentToMap(it)) }
}
