package unnamed

import ch.b3nz.lucidity.data.models.Model
import kotlinx.coroutines.runBlocking

/**
 * The document repository as the SQL migration reaches it: a save is done when it returns, and its
 * callback has been given the new document's id.
 */
class DataRepository {

    fun save(model: Model, callback: (String) -> Unit) = runBlocking {
        callback(RepoProvider.getRepo().createModel(model))
    }

    companion object {
        private val instance = DataRepository()

        fun getInstance(): DataRepository = instance
    }
}
