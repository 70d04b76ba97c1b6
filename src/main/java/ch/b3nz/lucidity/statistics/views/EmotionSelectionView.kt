package ch.b3nz.lucidity.statistics.views

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.EmotionType
import unnamed.DensityUtils.dpToPx
import unnamed.Emotion
import unnamed.EmotionColors.INSTANCE as EmotionColors

/**
 * Horizontal selection bar with one icon + coloured underline per emotion.
 * All emotions are selected by default (full colour).
 *
 * - With `singleSelection = true` every click radio-selects a single emotion.
 * - With `singleSelection = false` (multi-select) a click while all emotions are
 *   selected filters to the clicked one; otherwise the clicked emotion is toggled.
 */
class EmotionSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Controls whether the view operates as a radio-style selector (single emotion at a
     * time) or as a multi-select toggle. The default is `false` (multi-select).
     */
    var singleSelection: Boolean = false

    // Current selection state, published after every change
    private val selectedEmotionsData = MutableLiveData<Map<EmotionType, Boolean>>()
    /**
     * Observers get a copy of the state map, so later internal edits do not change a delivered
     * value.
     */
    val selectedEmotions: LiveData<Map<EmotionType, Boolean>>
        get() = selectedEmotionsData

    /**
     * Keys are set once per build; every entry true means no filter is active.
     */
    private val emotionStates = mutableMapOf<EmotionType, Boolean>()
    /**
     * Each emotion paired with its clickable container, in display order.
     */
    private val emotionPairs = mutableListOf<Pair<Emotion, View>>()
    /**
     * Read only when appearance is refreshed, so changing it repaints nothing until the next
     * selection change.
     */
    var grayDisabledEmotions = false


    init {
        orientation = HORIZONTAL
        buildEmotionViews()
    }

    // ── Public API ──────────────────────────────────────────────────────────

    fun selectEmotion(emotionType: EmotionType) {
        // Gives the same result as a radio-mode click, whatever singleSelection is.
        emotionStates.keys.forEach { emotionStates[it] = false }
        emotionStates[emotionType] = true
        // Appearance is refreshed only after every state is set, because updateItemAppearance
        // reads the whole map.
        emotionPairs.forEach { (emotion, view) ->
            updateItemAppearance(view, emotion, emotionStates[emotion.type] ?: false)
        }
        selectedEmotionsData.value = emotionStates.toMap()
    }

    // ── Build ───────────────────────────────────────────────────────────────

    private fun buildEmotionViews() {
        // Cleared first so a rebuild does not duplicate items.
        removeAllViews()
        emotionPairs.clear()

        for (emotion in EmotionColors.createEmotions(context)) {
            val imageView = AppCompatImageView(context).apply {
                // Tag lets updateItemAppearance find the icon inside its container.
                tag = "emotion_icon"
                setImageResource(emotion.iconRes)
                if (EmotionColors.isColorEnabled()) {
                    setColorFilter(EmotionColors.getEmotionColor(emotion, true))
                }
                val padding = dpToPx(context, 8f).toInt()
                setPadding(padding, 0, padding, 0)
                adjustViewBounds = true
                layoutParams = LayoutParams(
                    dpToPx(context, 45f).toInt(),
                    dpToPx(context, 45f).toInt()
                )
            }

            val underline = View(context).apply {
                layoutParams = LayoutParams(
                    (dpToPx(context, 18f)).toInt(),
                    (dpToPx(context, 7f)).toInt()
                ).apply {
                    topMargin = dpToPx(context, 0f).toInt()
                    bottomMargin = dpToPx(context, 4f).toInt()
                }
                setBackgroundResource(R.drawable.emotion_selection_underline)
                // Mutated so setting this colour does not change the shared state of other
                // underlines from the same resource. The cast needs the resource to be a
                // GradientDrawable.
                val drawable = (background as GradientDrawable).mutate() as GradientDrawable
                drawable.setColor(emotion.color)
                background = drawable
            }

            val container = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                // The whole container takes the click, not just the icon.
                isClickable = true
                isFocusable = true
                setBackgroundResource(R.drawable.emotion_selection_item_bg_normal)
                addView(imageView)
                addView(underline)
                setOnClickListener { onEmotionClicked(emotion, it) }
            }

            emotionPairs.add(emotion to container)
            emotionStates[emotion.type] = true  // all selected by default

            // Zero width with weight 1 spreads the items evenly across the bar.
            addView(container, LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
            ).apply { weight = 1f })
        }

        // Publishes the initial all-selected state once every emotion is built.
        selectedEmotionsData.value = emotionStates.toMap()
    }

    // ── Interaction ─────────────────────────────────────────────────────────

    private fun toggleEmotion(type: EmotionType) {
        // Read before any state changes, because the toggle below flips this value.
        val isCurrentlySelected = emotionStates[type] ?: false

        if (singleSelection) {
            // Radio mode, always keep exactly one selected:
            // clicking selects only the clicked emotion.
            emotionStates.keys.forEach { emotionStates[it] = false }
            emotionStates[type] = true
        } else {
            // Multi-select mode:
            // Are we in a "focused" state (not all emotions are selected)?
            val isInFilteredState = emotionStates.values.any { !it }
            if (isInFilteredState) {
                emotionStates[type] = !isCurrentlySelected

                if (emotionStates.any { it.value }) {
                    // At least one emotion still selected:
                    // just toggle this one, others stay as they are.
                } else {
                    // The last selected emotion was just turned off:
                    // reset back to all selected.
                    emotionStates.keys.forEach { emotionStates[it] = true }
                }
            } else {
                // All selected (normal state)
                // Clicking one emotion should select ONLY that emotion (filter to just this one)
                emotionStates.keys.forEach { emotionStates[it] = false }
                emotionStates[type] = true
            }
        }

        // Runs after the map is final, because highlighting depends on whether any emotion is off.
        emotionPairs.forEach { (emotion, view) ->
            updateItemAppearance(view, emotion, emotionStates[emotion.type] ?: false)
        }

        selectedEmotionsData.value = emotionStates.toMap()
    }

    private fun onEmotionClicked(emotion: Emotion, @Suppress("UNUSED_PARAMETER") view: View) {
        toggleEmotion(emotion.type)
    }

    // ── Visual feedback ──────────────────────────────────────────────────────

    private fun updateItemAppearance(view: View, emotion: Emotion, isSelected: Boolean) {
        // Highlighted only while filtering; when all are selected, no item is highlighted.
        val isSingleEmotionMode = emotionStates.values.any { !it }  // Not all emotions are selected

        if (isSelected && isSingleEmotionMode) {
            // Selected while filtering - show the highlighted background
            view.background = ContextCompat.getDrawable(context, R.drawable.emotion_selection_item_bg_selected)
        } else {
            // All emotions selected OR unselected - normal background
            view.background = ContextCompat.getDrawable(context, R.drawable.emotion_selection_item_bg_normal)
        }
        // Deselected icons are shown with zero saturation. Selected icons get back the tint
        // applied at build time.
        if (grayDisabledEmotions) {
            val icon = view.findViewWithTag<AppCompatImageView>("emotion_icon")
            if (isSelected) {
                icon.colorFilter = null
                if (EmotionColors.isColorEnabled()) {
                    icon.setColorFilter(EmotionColors.getEmotionColor(emotion, true))
                }
            } else {
                icon.colorFilter = ColorMatrixColorFilter(
                    ColorMatrix().apply { setSaturation(0f) }
                )
            }
        }
    }

    companion object
}
