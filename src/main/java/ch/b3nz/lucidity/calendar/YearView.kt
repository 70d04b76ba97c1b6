/*
 * Lays the months out by index, three per row, and sizes itself from its width alone. Drawing and
 * hit-testing share one geometry: a month is width / 3 wide, a cell is one seventh of that, and a
 * month is seven and a half cells tall. Drawing hands each day's position to the callback before
 * writing the number over it. Touches map back to a month, which is reported as that month's start
 * in milliseconds.
 */
package ch.b3nz.lucidity.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/**
 * The twelve months of one year in a 3 x 4 grid, weeks starting on Monday. Each day's mark is drawn
 * by the [DayDrawCallback] under its number; taps on a month go to the [MonthGestureListener].
 */
class YearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface MonthGestureListener {
        /** [monthStart]: the first instant of the month in the device time zone, in milliseconds. */
        fun onMonthClick(monthStart: Long)
        fun onMonthLongClick(monthStart: Long)
        fun onMonthReleased(monthStart: Long)
    }

    interface DayDrawCallback {
        /** [month] is zero-based; the mark is centred at ([cx], [y] - [offset]), [diameter] wide. */
        fun onDayDraw(canvas: Canvas, cx: Int, y: Int, diameter: Int, offset: Int, month: Int, day: Int)
    }

    var year: Int = LocalDate.now().year
        set(value) {
            field = value
            invalidate()
        }

    private val monthNamePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val todayMonthNamePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.YELLOW }
    private val dayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        textAlign = Paint.Align.CENTER
    }
    private var gestureListener: MonthGestureListener? = null
    private var dayDrawCallback: DayDrawCallback? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture, so taps and long
        // presses are reported.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            monthAt(e)?.let { gestureListener?.onMonthClick(it) }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            monthAt(e)?.let { gestureListener?.onMonthLongClick(it) }
        }
    })

    fun setMonthNameFontTypeFace(typeface: Typeface) {
        monthNamePaint.typeface = typeface
    }

    fun setTodayMonthNameFontTypeFace(typeface: Typeface) {
        todayMonthNamePaint.typeface = typeface
    }

    fun setSimpleDayFontTypeFace(typeface: Typeface) {
        dayPaint.typeface = typeface
    }

    fun setMonthGestureListener(listener: MonthGestureListener) {
        gestureListener = listener
    }

    fun setDayDrawCallback(callback: DayDrawCallback) {
        dayDrawCallback = callback
    }

    private val monthWidth get() = width / COLUMNS.toFloat()

    /** A month: a title row and six week rows of square cells. */
    private val monthHeight get() = monthWidth / 7f * 7.5f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Ignores the height spec; the height is four month heights. Example: a width of 1080
        // gives 1080 / 3 / 7 * 7.5 * 4 ≈ 1542.86, truncated to 1542.
        setMeasuredDimension(width, (width / COLUMNS.toFloat() / 7f * 7.5f * ROWS).toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Sent for every lift of a finger over a month, before the detector decides on a tap, and
        // also after a long press.
        if (event.action == MotionEvent.ACTION_UP) {
            monthAt(event)?.let { gestureListener?.onMonthReleased(it) }
        }
        return gestures.onTouchEvent(event)
    }

    private fun monthAt(e: MotionEvent): Long? {
        // Before the first layout monthWidth is 0, and the division below would give no usable
        // month.
        if (width == 0) return null
        val column = (e.x / monthWidth).toInt()
        val row = (e.y / monthHeight).toInt()
        // Touches below or beside the grid give null and no callback.
        if (column !in 0 until COLUMNS || row !in 0 until ROWS) return null
        // Row 1, column 2 is index 5, which is month 6; the result is its first midnight in the
        // device time zone.
        return YearMonth.of(year, row * COLUMNS + column + 1).atDay(1)
            .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    override fun onDraw(canvas: Canvas) {
        val cell = monthWidth / 7f
        val today = YearMonth.now()
        monthNamePaint.textSize = cell * 0.9f
        todayMonthNamePaint.textSize = cell * 0.9f
        dayPaint.textSize = cell * 0.5f
        for (index in 0 until 12) {
            val month = YearMonth.of(year, index + 1)
            val left = index % COLUMNS * monthWidth
            val top = index / COLUMNS * monthHeight
            // Highlights only the current month of the current year, since YearMonth compares both
            // year and month.
            val namePaint = if (month == today) todayMonthNamePaint else monthNamePaint
            canvas.drawText(month.month.getDisplayName(TextStyle.FULL, Locale.getDefault()), left + cell / 4, top + cell, namePaint)
            // Column of day 1 with Monday first: Monday gives 0, Sunday gives 6.
            val firstColumn = month.atDay(1).dayOfWeek.value - 1
            for (day in 1..month.lengthOfMonth()) {
                val position = firstColumn + day - 1
                val cx = (left + (position % 7 + 0.5f) * cell).toInt()
                // Week rows start one and a half cells below the month's top. Example: a month
                // starting on Wednesday puts day 10 at position 11, which is column 4 of week row
                // 1.
                val y = (top + cell * 1.5f + (position / 7 + 0.7f) * cell).toInt()
                val offset = (cell * 0.2f).toInt()
                // The mark is drawn first so the number lies on top of it; the month is passed
                // zero-based.
                dayDrawCallback?.onDayDraw(canvas, cx, y, (cell * 0.8f).toInt(), offset, index, day)
                canvas.drawText(day.toString(), cx.toFloat(), y.toFloat(), dayPaint)
            }
        }
    }

    private companion object {
        const val COLUMNS = 3
        const val ROWS = 4
    }
}
