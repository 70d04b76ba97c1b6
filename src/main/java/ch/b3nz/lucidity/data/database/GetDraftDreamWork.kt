package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.DraftDream

suspend fun getDraftDreamWork(documentId: String): DraftDream? {
                    // Stays null when the document is missing or building the DraftDream throws.
                    var result: DraftDream? = null
                    try{
                        val doc = Repo.getDocument2(documentId)
                        if (doc != null) {
                            val data: MutableMap<String, Any?>? = Repo.documentToMapHelper(doc)
                            result = DraftDream(data)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return result
                }
