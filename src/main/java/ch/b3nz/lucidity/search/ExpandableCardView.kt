/*
 * Provides a vertical card whose clickable header shows or hides a content area that subclasses
 * fill. The init block inflates the header layout, reads the optional headerTitle attribute and
 * opens the card without animation. Subclasses then call setContent and setTitle from their own
 * init, which runs after this one.
 */
package ch.b3nz.lucidity.search

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ch.b3nz.lucidity.R

open class ExpandableCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * This starts true, so every card begins open. Only setExpanded writes it.
     */
    private var expanded = true
    private val headerView: View
    private val titleView: TextView
    private val expandIcon: View
    private val contentContainer: ViewGroup

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_dream_item_header, this, true)

        headerView = findViewById(R.id.dream_item_header)
        titleView = findViewById(R.id.dream_item_title)
        expandIcon = findViewById(R.id.dream_item_expand_icon)
        // R.id.content must be part of the header layout inflated above, because nothing else is
        // attached to this view yet.
        contentContainer = findViewById(R.id.content)

        context.obtainStyledAttributes(attrs, R.styleable.ExpandableCardView, 0, 0).apply {
            setTitle(getString(R.styleable.ExpandableCardView_headerTitle))
            recycle()
        }

        headerView.setOnClickListener { toggleExpanded() }
        setExpanded(expanded, animate = false)
    }

    fun toggleExpanded() {
        setExpanded(!expanded)
    }

    fun setContent(view: View) {
        // Clearing first keeps at most one child in the container, so a second call replaces the
        // content instead of stacking it.
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    fun setExpanded(expanded: Boolean, animate: Boolean = true) {
        this.expanded = expanded
        contentContainer.visibility = if (this.expanded) View.VISIBLE else View.GONE

        // The rotation is absolute: -180 when open and 0 when closed. A duration of 0 applies it
        // at once, which is how init sets the icon without visible motion.
        ObjectAnimator.ofFloat(expandIcon, "rotation", if (this.expanded) -180f else 0f).apply {
            duration = if (animate) 200 else 0
            start()
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    val isExpanded: Boolean get() = expanded
}
