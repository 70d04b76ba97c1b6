/*
 * Adds two column series over the same x positions to the builder: the year's non-lucid counts
 * first, lucid counts second.
 */
package ch.b3nz.lucidity.statistics.views

import com.patrykandpatrick.vico.core.cartesian.data.ColumnCartesianLayerModel

internal class YearSeriesBuilder(
    private val x: List<Int>,
    private val yNonLucid: List<Int>,
    private val yLucid: List<Int>,
) {
    fun buildSeries(builder: ColumnCartesianLayerModel.BuilderScope) {
        builder.series(x, yNonLucid)
        builder.series(x, yLucid)
    }
}
