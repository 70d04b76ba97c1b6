package unnamed

import ch.b3nz.lucidity.data.models.Dream

/** The dreams of one night in the journal list; groups are the same group when their night is. */
class DreamGroup(val night: Int, val dreams: MutableList<Dream>) {
    override fun equals(other: Any?): Boolean = other is DreamGroup && other.night == night

    override fun hashCode(): Int = night
}
