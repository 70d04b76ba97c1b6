/*
 * Turns each query change into a list of Dream models and sends it downstream, rethrowing any
 * query error so collection fails.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Dream
import com.couchbase.lite.QueryChange
import kotlinx.coroutines.flow.FlowCollector

class DreamsFlowCollector(
    private val downstream: FlowCollector<List<Dream>>
) : FlowCollector<QueryChange> {

    override suspend fun emit(value: QueryChange) {
        val error = value.error
        if (error != null) {
            throw error
        }
        val results = value.results?.allResults()
        val listOfDreams = results?.map { v -> Dream(Repo.resultToMap(v)) }
        // When the change carries no results, nothing is emitted, rather than an empty list.
        listOfDreams?.let { downstream.emit(it) }

    }

}
