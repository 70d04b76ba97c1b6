package unnamed

import android.content.Context
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.statistics.views.DreamHistoryChartView
import com.patrykandpatrick.vico.core.cartesian.CartesianChart
import com.patrykandpatrick.vico.core.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.core.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianLayerRangeProvider
import com.patrykandpatrick.vico.core.cartesian.data.CartesianValueFormatter
import com.patrykandpatrick.vico.core.cartesian.layer.LineCartesianLayer
import com.patrykandpatrick.vico.core.cartesian.marker.DefaultCartesianMarker
import com.patrykandpatrick.vico.core.common.Fill
import com.patrykandpatrick.vico.core.common.component.TextComponent
import java.text.DecimalFormat

/** Axes, line styles and markers of the statistics' line charts (Vico). */
object ChartHelper {

    /** The chart with the value axis at the start and the time axis at the bottom. */
    fun setupChart(
        context: Context,
        chart: CartesianChart,
        valueFormatter: CartesianValueFormatter,
        xFormatter: CartesianValueFormatter,
        timeRange: DreamHistoryChartView.TimeRange,
    ): CartesianChart = chart.copy(
        *chart.layers.toTypedArray(),
        startAxis = VerticalAxis.start(valueFormatter = valueFormatter),
        bottomAxis = HorizontalAxis.bottom(valueFormatter = xFormatter),
    )

    fun valueAxisFormatter(): CartesianValueFormatter = CartesianValueFormatter.decimal(DecimalFormat("#"))

    /** x to the short name of the month given as yyyyMM in [xToMonth]. */
    fun monthAxisFormatter(xToMonth: Map<Int, Int>) = CartesianValueFormatter { _, x, _ ->
        xToMonth[x.toInt()]?.let { DateUtils.INSTANCE.formatMonthShort(DateUtils.INSTANCE.getStartOfMonth(it)) } ?: ""
    }

    /** x to the day and month of the week's first day, given as yyyyMMdd in [xToWeek]. */
    fun weekAxisFormatter(xToWeek: Map<Int, Int>) = CartesianValueFormatter { _, x, _ ->
        xToWeek[x.toInt()]?.let { DateUtils.INSTANCE.formatDayMonth(DateUtils.fromIntDate(it)) } ?: ""
    }

    fun yearAxisFormatter(xToYear: Map<Int, Int>) = CartesianValueFormatter { _, x, _ ->
        xToYear[x.toInt()]?.toString() ?: ""
    }

    /** One line in the chart's colour, values from 0 up to the highest of [y]. */
    fun styleLineLayer(context: Context, layer: LineCartesianLayer, y: List<Int>): LineCartesianLayer =
        LineCartesianLayer(
            LineCartesianLayer.LineProvider.series(
                LineCartesianLayer.Line(LineCartesianLayer.LineFill.single(Fill(context.getColor(R.color.chart_lucid))))
            ),
            rangeProvider = CartesianLayerRangeProvider.fixed(minY = 0.0, maxY = maxOf(y.maxOrNull() ?: 0, 1).toDouble()),
        )

    fun createMarker(context: Context, valueFormatter: DefaultCartesianMarker.ValueFormatter) =
        DefaultCartesianMarker(TextComponent(), valueFormatter)

    fun monthMarkerFormatter(context: Context) = DefaultCartesianMarker.ValueFormatter.default(DecimalFormat("#"), true)

    fun weekMarkerFormatter() = DefaultCartesianMarker.ValueFormatter.default(DecimalFormat("#"), true)

    fun yearMarkerFormatter(context: Context) = DefaultCartesianMarker.ValueFormatter.default(DecimalFormat("#"), true)
}
