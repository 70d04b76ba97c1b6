/*
 * A titled row of five tappable stars that records a rating from 1 to 5. Two attributes, title and
 * compact, decide the text and which of two layouts is inflated. Both layouts must contain the
 * same view ids. A star tap first calls the registered listener with that star's number. It then
 * redraws every star and publishes the value through feedbackValue, which only exposes the state
 * holder as read-only LiveData.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LiveData
import ch.b3nz.lucidity.R
import androidx.core.content.ContextCompat
import unnamed.MutableScoresLiveData

class FeedbackItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    fun interface OnRatingSelectedListener {
        fun onRatingSelected(rating: Int)
    }

    private val container: LinearLayout
    private val titleView: TextView
    private val star1: AppCompatImageView
    private val star2: AppCompatImageView
    private val star3: AppCompatImageView
    private val star4: AppCompatImageView
    private val star5: AppCompatImageView

    /**
     * Begins at 0, meaning no stars are selected.
     */
    private val ratingState = MutableScoresLiveData(0)
    val feedbackValue: LiveData<Int> = ratingState

    private var ratingListener: OnRatingSelectedListener? = null

    init {
        val ta: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.FeedbackItemView,
            0, 0
        )

        // These are assigned inside try, and finally recycles the TypedArray even if a read
        // throws.
        val title: String
        val compactLayout: Boolean
        try {
            // A missing title attribute becomes an empty string.
            title = ta.getString(R.styleable.FeedbackItemView_title) ?: ""
            compactLayout = ta.getBoolean(R.styleable.FeedbackItemView_compact, false)
        } finally {
            ta.recycle()
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (compactLayout) {
            inflater.inflate(R.layout.view_feedback_item_compact, this, true)
        } else {
            inflater.inflate(R.layout.view_feedback_item, this, true)
        }

        container = findViewById(R.id.container)
        titleView = findViewById(R.id.title)
        star1 = findViewById(R.id.star1)
        star2 = findViewById(R.id.star2)
        star3 = findViewById(R.id.star3)
        star4 = findViewById(R.id.star4)
        star5 = findViewById(R.id.star5)

        setFeedbackTitle(title)

        star1.setOnClickListener(::onStar1Clicked)
        star2.setOnClickListener(::onStar2Clicked)
        star3.setOnClickListener(::onStar3Clicked)
        star4.setOnClickListener(::onStar4Clicked)
        star5.setOnClickListener(::onStar5Clicked)

        // Draws all five stars empty. No value is published here if the holder already contains 0.
        selectRating(0)
    }

    fun setFeedbackTitle(title: String) {
        titleView.text = title
    }

    fun setOnClickedListener(listener: OnRatingSelectedListener) {
        this.ratingListener = listener
    }

    private fun onStar1Clicked(v: View) {
        // The listener runs before selectRating, so a listener that reads feedbackValue still sees
        // the previous rating.
        this.ratingListener?.onRatingSelected(1)
        selectRating(1)
    }

    private fun onStar2Clicked(v: View) {
        this.ratingListener?.onRatingSelected(2)
        selectRating(2)
    }

    private fun onStar3Clicked(v: View) {
        this.ratingListener?.onRatingSelected(3)
        selectRating(3)
    }

    private fun onStar4Clicked(v: View) {
        this.ratingListener?.onRatingSelected(4)
        selectRating(4)
    }

    private fun onStar5Clicked(v: View) {
        this.ratingListener?.onRatingSelected(5)
        selectRating(5)
    }

    /**
     * Each star is compared with the rating. For example, a rating of 3 fills stars 1 to 3 and
     * leaves stars 4 and 5 as outlines.
     */
    private fun setRating(rating: Int) {
        updateStar(star1, 1, rating)
        updateStar(star2, 2, rating)
        updateStar(star3, 3, rating)
        updateStar(star4, 4, rating)
        updateStar(star5, 5, rating)
    }

    fun updateStar(view: AppCompatImageView, starNumber: Int, rating: Int) {
        if (starNumber <= rating) {
            view.setImageResource(R.drawable.ic_star_filled_24)
            // SRC_IN replaces the drawable's colour with the tint but keeps its shape and alpha.
            view.setColorFilter(
                ContextCompat.getColor(context, R.color.radioColor),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            view.setImageResource(R.drawable.ic_star_24)
            view.setColorFilter(
                ContextCompat.getColor(context, R.color.grayTextColor),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * The rating is not range-checked. A value of 0 or less leaves every star empty, and any value
     * of 5 or more fills all of them.
     */
    fun selectRating(rating: Int) {
        setRating(rating)

        // Only update value if currently unset, or the rating has changed
        if (ratingState.value == null || rating != ratingState.value) {
            ratingState.setValue(rating)
        }
    }
}
