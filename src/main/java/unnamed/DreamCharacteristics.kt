package unnamed

/** Dream characteristics a search is narrowed to; a flag that is off does not narrow. */
data class DreamCharacteristics(
    val nightmare: Boolean = false,
    val recurrent: Boolean = false,
    val sleepParalysis: Boolean = false,
    val falseAwakening: Boolean = false,
)
