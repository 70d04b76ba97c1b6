/*
 * Loads a document and rebuilds it as a DraftDream from its map form; returns null when the
 * document is absent or when loading or conversion throws, printing the error.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.DraftDream

suspend fun getDraftDreamWork(documentId: String): DraftDream? {
                    var result: DraftDream? = null
                    try{
                        val doc = Repo.getDocument(documentId)
                        if (doc != null) {
                            val data: Map<String, Any?>? = Repo.documentToMap(doc)
                            result = DraftDream(data)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return result
                }
