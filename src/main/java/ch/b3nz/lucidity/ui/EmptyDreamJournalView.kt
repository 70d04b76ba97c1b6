/*
 * Builds a vertical list in code: one welcome text, then one clickable text for each
 * WelcomeMessageItemType in declaration order. Each text reports its type to the listener set with
 * setOnItemClickListener.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ch.b3nz.lucidity.R

/** Shown instead of an empty journal: a welcome text and items leading to the first steps. */
class EmptyDreamJournalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    enum class WelcomeMessageItemType(val titleRes: Int) {
        LEARN_LUCID_DREAMING(R.string.welcome_item_learn_lucid_dreaming),
        LEARN_DREAM_ANALYSIS(R.string.welcome_item_learn_dream_analysis),
        DREAM_COCKPIT(R.string.welcome_item_dream_cockpit),
    }

    private var onItemClickListener: ((WelcomeMessageItemType) -> Unit)? = null

    init {
        orientation = VERTICAL
        // 16 dp in pixels, e.g. 32 px at density 2.0; used for the outer padding and as the gap
        // above each item.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply { setText(R.string.empty_journal_welcome) })
        for (type in WelcomeMessageItemType.values()) {
            addView(TextView(context).apply {
                setText(type.titleRes)
                setPadding(0, padding, 0, 0)
                // The listener is read at click time, so it may be set after the view is built;
                // until then clicks do nothing.
                setOnClickListener { onItemClickListener?.invoke(type) }
            })
        }
    }

    fun setOnItemClickListener(listener: (WelcomeMessageItemType) -> Unit) {
        onItemClickListener = listener
    }
}
