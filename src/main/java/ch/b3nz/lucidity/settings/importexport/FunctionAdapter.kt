package ch.b3nz.lucidity.settings.importexport

import unnamed.cl1
import unnamed.cm1
import unnamed.iz2
import unnamed.vl1

class FunctionAdapter(val function: cl1) : iz2, cm1 {

    override fun a(): vl1 = function

    override fun b(o: Any) {
        function.invoke(o)
    }

    /**
     * Equality and hashCode both rest only on a(), so objects wrapping the same function compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is iz2 || other !is cm1) {
            false
        } else a() == other.a()
    }

    override fun hashCode(): Int {
        return a().hashCode()
    }

}
