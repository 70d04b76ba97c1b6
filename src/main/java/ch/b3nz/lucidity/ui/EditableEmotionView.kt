/*
 * Shows per-emotion scores on an EmotionWheelView that fills this frame and reports the user's
 * edits from it. setEmotions turns the stored 0–100 scores into the wheel's 0–1 scale and
 * remembers them. bindToLifecycle observes the wheel's scores and passes on only maps that differ
 * from the last one shown, so a map equal to the one just set is not reported as an edit.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import ch.b3nz.lucidity.data.models.DreamEmotion
import ch.b3nz.lucidity.data.models.EmotionType
import unnamed.Emotion

/**
 * The emotion wheel of an analysis, showing the user's scores; dragging a petal reports the new
 * scores once the view is bound to a lifecycle.
 */
class EditableEmotionView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    private val wheel = EmotionWheelView(context, null).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var shownScores: Map<EmotionType, Float> = emptyMap()
    private var onNewEmotionScores: ((Map<EmotionType, Float>) -> Unit)? = null

    fun setEmotions(emotions: Map<EmotionType, DreamEmotion>) {
        // Worked: a userEditedScore of 75 becomes 0.75 under the same EmotionType key.
        shownScores = emotions.mapValues { it.value.userEditedScore / 100f }
        wheel.setEmotionScores(shownScores)
    }

    fun bindToLifecycle(owner: LifecycleOwner) {
        wheel.emotionScoresLiveData.observe(owner) { scores ->
            if (scores != shownScores) {
                // Storing the map before the listener runs makes a repeat of the same scores a
                // no-op.
                shownScores = scores
                onNewEmotionScores?.invoke(scores)
            }
        }
    }

    fun setOnNewEmotionScoresListener(listener: (Map<EmotionType, Float>) -> Unit) {
        onNewEmotionScores = listener
    }

    fun setOnIconClickListener(listener: (Emotion) -> Unit) {
        wheel.setIconClickListener(object : EmotionWheelView.OnIconClickListener {
            override fun onIconClick(emotion: Emotion) = listener(emotion)
        })
    }
}
