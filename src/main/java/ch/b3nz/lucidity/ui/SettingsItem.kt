/*
 * Inflates item_settings into itself and looks up its icon, title and custom-view container once
 * in init. The title comes from the settingsTitle XML attribute or the title property, and
 * setCustomView puts a single view into the container.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ch.b3nz.lucidity.R

/**
 * A settings row: icon, title and, on the right, an optional custom view (a switch, a value).
 */
open class SettingsItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val titleView: TextView
    private val customViewContainer: FrameLayout

    init {
        // attachToRoot is true, so the layout's views become children of this item and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_settings, this, true)
        iconView = findViewById(R.id.settingsItemIcon)
        titleView = findViewById(R.id.settingsItemTitle)
        customViewContainer = findViewById(R.id.settingsItemCustomViewContainer)
        isClickable = true
        context.obtainStyledAttributes(attrs, R.styleable.SettingsItem).apply {
            // Without the attribute the title keeps whatever the layout gives it; the typed array
            // is recycled right after.
            getString(R.styleable.SettingsItem_settingsTitle)?.let { titleView.text = it }
            recycle()
        }
    }

    var title: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    fun setIconDrawable(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    fun setItemHeight(height: Int) {
        // A minimum in pixels: content taller than this still makes the row grow.
        minimumHeight = height
    }

    fun setCustomView(view: View) {
        // Clearing first keeps at most one custom view in the container.
        customViewContainer.removeAllViews()
        customViewContainer.addView(view)
    }
}
