// Stand-in for ToggleIconView (og.android.lib:toggleiconview): a play/pause toggle icon; checked shows pause, unchecked shows play (no morph animation).
package og.android.lib.toggleiconview.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

/**
 * Draws straight from the checked flag on each redraw: two bars over 15–85% of the padded height
 * when checked, otherwise a triangle; setChecked invalidates.
 */
class PlayPause @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Checkable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private val path = Path()
    private var checked = false

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        invalidate()
    }

    override fun toggle() = setChecked(!checked)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (checked) {
            canvas.drawRect(left + w * 0.2f, top + h * 0.15f, left + w * 0.4f, top + h * 0.85f, paint)
            canvas.drawRect(left + w * 0.6f, top + h * 0.15f, left + w * 0.8f, top + h * 0.85f, paint)
        } else {
            path.reset()
            path.moveTo(left + w * 0.25f, top + h * 0.15f)
            path.lineTo(left + w * 0.85f, top + h * 0.5f)
            path.lineTo(left + w * 0.25f, top + h * 0.85f)
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
