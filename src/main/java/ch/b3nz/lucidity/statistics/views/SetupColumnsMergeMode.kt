/*
 * Supplies a column-layer merge mode that is always stacked, whatever the given extra store holds.
 */
package ch.b3nz.lucidity.statistics.views

import com.patrykandpatrick.vico.core.cartesian.layer.ColumnCartesianLayer
import com.patrykandpatrick.vico.core.common.data.ExtraStore

internal object SetupColumnsMergeMode {
    fun stackedMergeMode(extraStore: ExtraStore): ColumnCartesianLayer.MergeMode {
        return ColumnCartesianLayer.MergeMode.Stacked
    }
}
