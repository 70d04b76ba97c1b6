// Stand-in for FreeDrawView (com.rm:freedrawview): a finger-drawing view with paint colour, alpha and width, undo/redo and a bitmap of the drawing.
package com.rm.freedrawview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class FreeDrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface DrawCreatorListener {
        fun onDrawCreated(draw: Bitmap)
        fun onDrawCreationError()
    }

    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = ArrayList<Stroke>()
    private val undone = ArrayList<Stroke>()
    private var current: Stroke? = null

    var paintColor: Int = Color.BLACK
    var paintAlpha: Int = 255
    var paintWidthPx: Float = 4 * resources.displayMetrics.density
    var resizeBehaviour: ResizeBehaviour = ResizeBehaviour.CROP

    fun setPaintWidthDp(dp: Float) {
        paintWidthPx = dp * resources.displayMetrics.density
    }

    fun undoLast() {
        if (strokes.isNotEmpty()) {
            undone.add(strokes.removeAt(strokes.size - 1))
            invalidate()
        }
    }

    fun redoLast() {
        if (undone.isNotEmpty()) {
            strokes.add(undone.removeAt(undone.size - 1))
            invalidate()
        }
    }

    /**
     * This stub builds the bitmap on the caller's thread and calls the listener before it returns.
     * The library's FreeDrawView instead makes the screenshot in a background task and calls the
     * listener back later.
     */
    fun getDrawScreenshot(listener: DrawCreatorListener) {
        if (width <= 0 || height <= 0) {
            listener.onDrawCreationError()
            return
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        (background as? ColorDrawable)?.let { canvas.drawColor(it.color) }
        drawStrokes(canvas)
        listener.onDrawCreated(bitmap)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawStrokes(canvas)
    }

    private fun drawStrokes(canvas: Canvas) {
        strokes.forEach { canvas.drawPath(it.path, it.paint) }
        current?.let { canvas.drawPath(it.path, it.paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeJoin = Paint.Join.ROUND
                    strokeCap = Paint.Cap.ROUND
                    color = paintColor
                    alpha = paintAlpha
                    strokeWidth = paintWidthPx
                }
                current = Stroke(Path().apply { moveTo(event.x, event.y) }, paint)
            }
            MotionEvent.ACTION_MOVE -> current?.path?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> current?.let {
                it.path.lineTo(event.x, event.y)
                strokes.add(it)
                undone.clear()
                current = null
            }
            MotionEvent.ACTION_CANCEL -> current = null
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldw == 0 || oldh == 0) return
        when (resizeBehaviour) {
            ResizeBehaviour.CLEAR -> {
                strokes.clear()
                undone.clear()
            }
            ResizeBehaviour.FIT_XY -> {
                val matrix = Matrix().apply { setScale(w.toFloat() / oldw, h.toFloat() / oldh) }
                (strokes + undone).forEach { it.path.transform(matrix) }
            }
            ResizeBehaviour.CROP -> Unit
        }
    }
}
