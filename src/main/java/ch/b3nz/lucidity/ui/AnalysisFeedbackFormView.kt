/*
 * A compound view that inflates a form of six rating rows and merges their separate LiveData
 * ratings into one FeedbackRatingValues stream. A change in any row makes a MediatorLiveData
 * rebuild the whole snapshot from all six rows. An internal observer reacts to each snapshot by
 * swapping between the overall rating row and a summary text. Callers can preset ratings through
 * setFeedbackValues and read the combined stream from feedbackRatingValues. Row clicks are also
 * reported to Analytics.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import ch.b3nz.lucidity.R
import unnamed.Analytics

class AnalysisFeedbackFormView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * This block must come before the findViewById properties below, because Kotlin runs init
     * blocks and property initializers in declaration order and the child views exist only after
     * inflation.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_analysis_feedback_form, this, true)
    }

    private val overallFeedbackView: FeedbackItemView = findViewById(R.id.view_analysis_feedback_overall_rating)
    /**
     * Divider under the overall row, shown only once an overall rating exists and the form is not
     * yet complete.
     */
    private val overallDivider: View = findViewById(R.id.divider)
    private val interpretationFeedbackView: FeedbackItemView = findViewById(R.id.feedback_item_interpretation)
    private val emotionsFeedbackView: FeedbackItemView = findViewById(R.id.feedback_item_emotions)
    private val themesFeedbackView: FeedbackItemView = findViewById(R.id.feedback_item_themes)
    private val symbolsFeedbackView: FeedbackItemView = findViewById(R.id.feedback_item_symbols)
    private val dreamInsightFeedbackView: FeedbackItemView = findViewById(R.id.feedback_item_dream_insight)
    private val summaryText: FontTextView = findViewById(R.id.feedback_summary)

    // Recombines all single ratings whenever any of them changes
    val feedbackRatingValues: LiveData<FeedbackRatingValues> = MediatorLiveData<FeedbackRatingValues>().apply {
        // Shared template for copy; each rebuild overwrites all six fields, so its defaults never
        // reach the output.
        val initialRatingValues = FeedbackRatingValues()
        // Every source uses the same callback, so one row changing re-reads the current values of
        // all six rows rather than only the one that emitted.
        addSource(overallFeedbackView.feedbackValue) { collectFeedbackRatingValues(this, initialRatingValues) }
        addSource(interpretationFeedbackView.feedbackValue) { collectFeedbackRatingValues(this, initialRatingValues) }
        addSource(emotionsFeedbackView.feedbackValue) { collectFeedbackRatingValues(this, initialRatingValues) }
        addSource(themesFeedbackView.feedbackValue) { collectFeedbackRatingValues(this, initialRatingValues) }
        addSource(symbolsFeedbackView.feedbackValue) { collectFeedbackRatingValues(this, initialRatingValues) }
        addSource(dreamInsightFeedbackView.feedbackValue) { collectFeedbackRatingValues(this, initialRatingValues) }
    }

    /**
     * Registered with observeForever, so it has no lifecycle owner. It is removed in
     * onDetachedFromWindow and registered again in onAttachedToWindow.
     */
    private val feedbackObserver = Observer<FeedbackRatingValues> {
        updateVisibility(it)
    }

    /**
     * Runs after feedbackRatingValues and feedbackObserver are initialized, so the observer is not
     * null here. Registering at construction lets visibility track ratings even before the view is
     * attached.
     */
    init {
        feedbackRatingValues.observeForever(feedbackObserver)

        setupAnalyticEvents()
    }

    /**
     * Builds a full snapshot from the rows' current values, with a row that has no value yet
     * counted as 0 (unrated). For example, if only the overall row holds 4, the result is
     * FeedbackRatingValues(overallRating = 4) with the other five at 0, which is not complete.
     */
    private fun collectFeedbackRatingValues(mediator: MediatorLiveData<FeedbackRatingValues>, feedbackRatingValues: FeedbackRatingValues) {
        mediator.value = feedbackRatingValues.copy(
                overallRating = overallFeedbackView.feedbackValue.value ?: 0,
                interpretationRating = interpretationFeedbackView.feedbackValue.value ?: 0,
                emotionsRating = emotionsFeedbackView.feedbackValue.value ?: 0,
                themesRating = themesFeedbackView.feedbackValue.value ?: 0,
                symbolsRating = symbolsFeedbackView.feedbackValue.value ?: 0,
                dreamInsightRating = dreamInsightFeedbackView.feedbackValue.value ?: 0
        )
    }

    /**
     * The overall row logs its own event name. The other five share one event name and are told
     * apart by analysis_feedback_type. In each listener, it is the score the row passes to its
     * click listener.
     */
    fun setupAnalyticEvents() {
        overallFeedbackView.setOnClickedListener {
            Analytics.logEvent(
                    "clicked_analysis_feedback_overall",
                    mapOf("feedback_score" to it)
            )
        }
        interpretationFeedbackView.setOnClickedListener {
            Analytics.logEvent(
                    "clicked_analysis_feedback_rating",
                    mapOf("feedback_score" to it, "analysis_feedback_type" to "interpretation")
            )
        }
        emotionsFeedbackView.setOnClickedListener {
            Analytics.logEvent(
                    "clicked_analysis_feedback_rating",
                    mapOf("feedback_score" to it, "analysis_feedback_type" to "emotions")
            )
        }
        themesFeedbackView.setOnClickedListener {
            Analytics.logEvent(
                    "clicked_analysis_feedback_rating",
                    mapOf("feedback_score" to it, "analysis_feedback_type" to "themes")
            )
        }

        symbolsFeedbackView.setOnClickedListener {
            Analytics.logEvent(
                    "clicked_analysis_feedback_rating",
                    mapOf("feedback_score" to it, "analysis_feedback_type" to "symbols")
            )
        }

        dreamInsightFeedbackView.setOnClickedListener {
            Analytics.logEvent(
                    "clicked_analysis_feedback_rating",
                    mapOf("feedback_score" to it, "analysis_feedback_type" to "dream_insight")
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with the removal in onDetachedFromWindow, so the observer is active again each
        // time the view returns to a window.
        feedbackRatingValues.observeForever(feedbackObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without a lifecycle owner, the observer would otherwise stay registered while the view
        // is off screen.
        feedbackRatingValues.removeObserver(feedbackObserver)
    }

    /**
     * Pushes stored ratings into the rows, one field per row.
     */
    fun setFeedbackValues(feedbackRatingValues: FeedbackRatingValues) {
        overallFeedbackView.selectRating(feedbackRatingValues.overallRating)
        interpretationFeedbackView.selectRating(feedbackRatingValues.interpretationRating)
        emotionsFeedbackView.selectRating(feedbackRatingValues.emotionsRating)
        themesFeedbackView.selectRating(feedbackRatingValues.themesRating)
        symbolsFeedbackView.selectRating(feedbackRatingValues.symbolsRating)
        dreamInsightFeedbackView.selectRating(feedbackRatingValues.dreamInsightRating)
    }

    /**
     * If all six ratings are above 0, the overall row and its divider are hidden and the summary
     * is shown with a zero top margin. Otherwise the summary is hidden and the overall row is
     * shown. The divider appears only if the overall rating is above 0, so overallRating = 0
     * leaves it gone.
     */
    private fun updateVisibility(feedbackRatingValues: FeedbackRatingValues) {
        if (feedbackRatingValues.isComplete()) {
            overallFeedbackView.visibility = View.GONE
            overallDivider.visibility = View.GONE
            summaryText.visibility = View.VISIBLE
            val params = summaryText.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
            summaryText.layoutParams = params
        } else {
            summaryText.visibility = View.GONE
            overallFeedbackView.visibility = View.VISIBLE
            overallDivider.visibility = if (feedbackRatingValues.overallRating > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * 0 means unrated; every field defaults to it.
     */
    data class FeedbackRatingValues(val overallRating: Int = 0,
                                    val interpretationRating: Int = 0,
                                    val emotionsRating: Int = 0,
                                    val themesRating: Int = 0,
                                    val symbolsRating: Int = 0,
                                    val dreamInsightRating: Int = 0) {
        /**
         * True only if all six ratings are strictly positive; a single 0 makes it false.
         */
        fun isComplete(): Boolean {
            return overallRating > 0 && interpretationRating > 0 &&
                    emotionsRating > 0 && themesRating > 0 && symbolsRating > 0 &&
                    dreamInsightRating > 0
        }

        /**
         * True if at least one of the six ratings is above 0.
         */
        fun hasAnyRating(): Boolean {
            return overallRating > 0 || interpretationRating > 0 ||
                    emotionsRating > 0 || themesRating > 0 || symbolsRating > 0 ||
                    dreamInsightRating > 0
        }
    }
}
