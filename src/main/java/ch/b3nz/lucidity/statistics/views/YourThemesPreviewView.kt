/*
 * Shows up to five theme rows with their counts, built by hand into a LinearLayout, plus a see-all
 * link and an empty view. setThemes rebuilds the rows on each call. Click listeners are stored
 * separately and read at tap time, so they may be set before or after the themes.
 */
package ch.b3nz.lucidity.statistics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.ui.GeneralEmptyView
import unnamed.ThemeSummary

/**
 * The most frequent themes of the analysed dreams. Without themes an empty view offers to open a
 * dream (to analyse it).
 */
class YourThemesPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnDreamSelectedListener {
        fun onDreamSelected(dreamId: String)
    }

    val emptyView: GeneralEmptyView
    var listener: OnDreamSelectedListener? = null
    private val listView: LinearLayout
    private val seeAllView: TextView
    private var themeClickListener: ((ThemeSummary) -> Unit)? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_your_themes_preview, this, true)
        emptyView = findViewById(R.id.your_themes_empty)
        listView = findViewById(R.id.your_themes_list)
        seeAllView = findViewById(R.id.your_themes_see_all)
        addOnAttachStateChangeListener(AttachStateListener(this, this))
    }

    /** Shows the first MAX_THEMES of the given themes, in the given order. */
    fun setThemes(themes: List<ThemeSummary>) {
        // Clearing first keeps repeated calls from stacking rows.
        listView.removeAllViews()
        themes.take(MAX_THEMES).forEach { theme ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_top_symbol, listView, false) as TextView
            row.text = context.getString(R.string.stats_theme_count, theme.localizedName, theme.count)
            row.setOnClickListener { themeClickListener?.invoke(theme) }
            listView.addView(row)
        }
        // Visibility follows the whole list: an empty list shows the empty view and hides see-all,
        // and any theme does the reverse.
        emptyView.visibility = if (themes.isEmpty()) View.VISIBLE else View.GONE
        seeAllView.visibility = if (themes.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setSeeAllClickListener(listener: () -> Unit) {
        seeAllView.setOnClickListener { listener() }
    }

    fun setOnThemeClickListener(listener: (ThemeSummary) -> Unit) {
        themeClickListener = listener
    }

    fun setOnActionClickListener(listener: (String) -> Unit) {
        // The lambda is wrapped into the fun interface and kept in the public listener field,
        // replacing any earlier one.
        this.listener = OnDreamSelectedListener { listener(it) }
    }

    companion object {
        const val MAX_THEMES = 5
    }
}
