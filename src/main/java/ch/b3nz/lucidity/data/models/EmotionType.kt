package ch.b3nz.lucidity.data.models

/** The eight emotions of an analysis; stored by constant name. */
enum class EmotionType {
    JOY,
    TRUST,
    FEAR,
    SURPRISE,
    SADNESS,
    DISGUST,
    ANGER,
    ANTICIPATION,
}
