/*
 * Shows a block of text cut to a set number of lines, with an expand icon and an optional label
 * under it that appear only when the text has more lines than that limit. Setting the text posts a
 * visibility check that runs after layout. Tapping the icon first notifies the listener and then
 * animates the line limit up to the full line count. When the animation ends, the limit is removed
 * and both controls are hidden. No path here collapses the text again.
 */
package ch.b3nz.lucidity.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import ch.b3nz.lucidity.R

class ExpandableFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {

    fun interface OnExpandListener {
        fun onExpand()
    }

    /**
     * Default limit of 10 lines. The collapsedLineCount attribute can override it, and init copies
     * it into maxLines once.
     */
    var collapsedLineCount = 10
    var showExpandLabel = false

    private val textView: FontTextView
    private val expandIcon: AppCompatImageView
    private val expandLabel: View

    private var expandListener: OnExpandListener? = null

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_expandable_text, this, true)

        textView = findViewById(R.id.textView)
        expandIcon = findViewById(R.id.expandIcon)
        expandLabel = findViewById(R.id.expandLabel)

        // Each attribute is applied only when the XML sets it, so the defaults in the field
        // initialisers stay in place otherwise.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ExpandableFontTextView, 0, 0)
        if (ta.hasValue(R.styleable.ExpandableFontTextView_collapsedLineCount)) {
            collapsedLineCount = ta.getInteger(R.styleable.ExpandableFontTextView_collapsedLineCount, 10)
        }
        if (ta.hasValue(R.styleable.ExpandableFontTextView_textFont)) {
            textView.setFont(ta.getString(R.styleable.ExpandableFontTextView_textFont)!!)
        }
        if (ta.hasValue(R.styleable.ExpandableFontTextView_textSize)) {
            // The dimension is already converted to pixels, so the PX unit stops TextView from
            // scaling it a second time as sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ta.getDimensionPixelSize(R.styleable.ExpandableFontTextView_textSize, 0).toFloat())
        }
        if (ta.hasValue(R.styleable.ExpandableFontTextView_android_textColor)) {
            textView.setTextColor(ta.getColor(R.styleable.ExpandableFontTextView_android_textColor, 0))
        }
        if (ta.hasValue(R.styleable.ExpandableFontTextView_expandLabelVisible)) {
            showExpandLabel = ta.getBoolean(R.styleable.ExpandableFontTextView_expandLabelVisible, false)
        }
        ta.recycle()

        // This runs after the attributes are read, so the label and the line limit reflect the XML
        // values rather than the defaults.
        expandLabel.visibility = if (showExpandLabel) View.VISIBLE else View.GONE
        textView.maxLines = collapsedLineCount

        expandIcon.setOnClickListener(::onExpandClicked)
    }

    var text: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value

            // The line count is only known once the new text has been laid out.
            textView.post { updateExpandVisibility() }
        }

    fun getTextView(): TextView = textView

    fun setOnExpandListener(listener: OnExpandListener) {
        this.expandListener = listener
    }

    private fun onExpandClicked(v: View) {
        // The listener fires before the animator starts, while maxLines still holds the collapsed
        // limit.
        expandListener?.onExpand()
        animateExpand()
    }

    /**
     * The icon shows only when the laid-out line count exceeds the current maxLines. For example,
     * 14 lines against a limit of 10 shows it. The label needs that same condition and also
     * showExpandLabel.
     */
    fun updateExpandVisibility() {
        expandIcon.visibility =
            if (textView.lineCount > textView.maxLines) View.VISIBLE else View.GONE
        expandLabel.visibility =
            if (textView.lineCount > textView.maxLines && showExpandLabel) View.VISIBLE else View.GONE
    }

    /**
     * Called on each animation frame with an Int between the start and end values. Writing it into
     * maxLines makes the text grow by whole lines.
     */
    private fun onCollapseAnimationUpdate(animation: ValueAnimator) {
        val heightValue = animation.animatedValue as Int
        textView.maxLines = heightValue
    }

    fun animateExpand() {
        // Animates from the current limit to the full line count, for example from 10 to 14 over
        // 300 ms.
        val animator = ValueAnimator.ofInt(textView.maxLines, textView.lineCount)
        animator.duration = 300
        animator.addUpdateListener(::onCollapseAnimationUpdate)
        animator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The limit is lifted completely rather than left at lineCount, so nothing is cut
                // off if the text later gets more lines.
                textView.maxLines = Int.MAX_VALUE
                expandIcon.visibility = View.GONE
                expandLabel.visibility = View.GONE
            }
        })
        animator.start()
    }
}
