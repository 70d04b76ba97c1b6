/*
 * Creates the model through the repository and hands the new document id to the callback.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Model

suspend fun createModelWrappedWork(callback: (String) -> Unit, model: Model) {
                    val id = Repo.createModel(model)
                    callback(id)
                }
