package unnamed

import ch.b3nz.lucidity.data.models.EmotionType

/** One petal of the emotion wheel: its type, shown name, current score (0 to 1), colour and icon. */
class Emotion(val type: EmotionType, val name: String, var score: Float, val color: Int, val iconRes: Int) {
    /** The names the screens use for the shown name. */
    val title: String get() = name
    val label: String get() = name
}
