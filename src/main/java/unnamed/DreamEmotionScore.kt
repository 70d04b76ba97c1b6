package unnamed

/** One dream's score and explanation for one emotion. */
data class DreamEmotionScore(val dreamDocId: String, val explanation: String, val score: Int, val date: Int)
