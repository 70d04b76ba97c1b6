package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.b3nz.lucidity.R
import unnamed.DensityUtils

/**
 * Picks a lucidity level with three arcs: tapping arc n (0-based) selects level n + 1, tapping the
 * selected arc again clears the level. [selectedArc] holds the arc the user picked (-1 for none).
 */
class LucidityLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val arcs: List<View>
    private var level = 0
    private var listener: ((Int) -> Unit)? = null
    private val selectedArcData = MutableLiveData<Int>()
    val selectedArc: LiveData<Int> = selectedArcData

    init {
        orientation = HORIZONTAL
        val size = DensityUtils.dpToPx(context, 32f).toInt()
        arcs = (0 until 3).map { arc ->
            View(context).also { view ->
                addView(view, LayoutParams(size, size).apply { marginEnd = size / 2 })
                view.setOnClickListener { onArcClicked(arc) }
            }
        }
        setLucidityLevel(0)
    }

    fun setOnLucidityLevelSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** Shows [level] without reporting it. */
    fun setLucidityLevel(level: Int) {
        this.level = level
        arcs.forEachIndexed { arc, view ->
            view.setBackgroundResource(if (arc < level) R.drawable.lucidity_dot_on else R.drawable.lucidity_dot_off)
        }
    }

    private fun onArcClicked(arc: Int) {
        val newLevel = if (level == arc + 1) 0 else arc + 1
        setLucidityLevel(newLevel)
        listener?.invoke(newLevel)
        selectedArcData.value = newLevel - 1
    }
}
