/*
 * Adapts a flow of live query changes into a flow of dream lists by wrapping each downstream
 * collector in a DreamsFlowCollector.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Dream
import com.couchbase.lite.QueryChange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DreamsFlow(private val upstream: Flow<QueryChange>): Flow<List<Dream>> {
    override suspend fun collect(collector: FlowCollector<List<Dream>>) {
        upstream.collect(DreamsFlowCollector(collector))

    }


}
