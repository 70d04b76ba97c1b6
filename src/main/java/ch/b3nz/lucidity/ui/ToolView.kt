/*
 * Inflates a tool tile layout into itself and lets callers fill it with a title, a background
 * drawable and a check icon, then switch it between an enabled and a disabled look. setup sets the
 * content and ends by calling setEnabledState, which toggles the check overlay, card colour,
 * padding, corner shape and an optional caption. The last state passed in is kept in toolEnabled.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ch.b3nz.lucidity.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import androidx.core.content.ContextCompat
import unnamed.DensityUtils
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.paddingDp
import com.mikepenz.iconics.utils.sizeDp

class ToolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Mirrors the last state given to setEnabledState; it stays true until setup or
     * setEnabledState runs.
     */
    var toolEnabled: Boolean = true

    /**
     * Property initializers and init blocks run in declaration order, so the layout must be
     * inflated here, before the findViewById properties below look up its children.
     */
    init {

        LayoutInflater.from(context).inflate(R.layout.home_tool_item, this, true)
    }

    private val titleText: FontTextView = findViewById(R.id.title)
    private val backgroundImage: ShapeableImageView = findViewById(R.id.image)
    private val backgroundCard: MaterialCardView = findViewById(R.id.image_card)
    private val iconView: AppCompatImageView = findViewById(R.id.check_icon)
    private val overlayCard: MaterialCardView = findViewById(R.id.check_icon_card)
    private val enabledTextView: FontTextView = findViewById(R.id.enabled_text)
    val imageView: ShapeableImageView
        get() = backgroundImage



    /**
     * An empty enabledText hides the caption in either state; any other text is shown.
     */
    fun setEnabledState(enabled: Boolean, enabledText: String) {
        if (enabled) {
            backgroundImage.alpha = 1f
            overlayCard.visibility = View.VISIBLE
            backgroundCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.selection_overlay))
            // The bottom padding is 12dp converted to pixels; the start and end values are passed
            // through unchanged.
            titleText.setPaddingRelative(24, 0, 12, DensityUtils.dpToPx(context, 12f).toInt())
        } else {
            backgroundImage.alpha = 1f
            overlayCard.visibility = View.GONE
            backgroundCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.surface_1))
            // Rounds only the two bottom corners of the image, using genre_card_corner_radius.
            backgroundImage.shapeAppearanceModel = backgroundImage.getShapeAppearanceModel()
                .toBuilder()
                .setBottomLeftCornerSize(resources.getDimension(R.dimen.genre_card_corner_radius))
                .setBottomRightCornerSize(resources.getDimension(R.dimen.genre_card_corner_radius))
                .build()

        }
        if(enabledText.isEmpty()) {
            enabledTextView.visibility = View.GONE
        } else{
            enabledTextView.visibility = View.VISIBLE
            enabledTextView.text = enabledText
        }
        // Recorded after the views are updated, so it always matches what the tile shows.
        this.toolEnabled = enabled
    }

    /**
     * With the default arguments the tile starts disabled and without a caption.
     */
    fun setup(title: String, backgroundImage: Drawable, enabled: Boolean = false, enabledText: String = "") {
        titleText.text = title
        // Forwards a card click to the card's parent view, so a click listener on that parent
        // handles taps on the image too.
        backgroundCard.setOnClickListener {
            (it.parent as View).callOnClick()
        }

        // The explicit this is needed because the backgroundImage parameter shadows the property.
        this.backgroundImage.setImageDrawable(
            backgroundImage
        )

        // The check icon is drawn white at 16dp with 4dp padding.
        iconView.setImageDrawable(
            IconicsDrawable(context, GoogleMaterial.Icon.gmd_check)
                .apply {
                    colorInt = ContextCompat.getColor(context, R.color.white)
                    paddingDp = 4
                    sizeDp = 16
                }
        )
        setEnabledState(enabled, enabledText)
    }
}
