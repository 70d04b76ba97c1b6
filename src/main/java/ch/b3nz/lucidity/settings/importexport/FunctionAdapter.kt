package ch.b3nz.lucidity.settings.importexport

import kotlin.Function1 as cl1
import kotlin.jvm.internal.FunctionAdapter as cm1
import androidx.lifecycle.Observer as iz2
import kotlin.Function as vl1

class FunctionAdapter(val function: cl1<Any, Unit>) : iz2<Any>, cm1 {

    override fun getFunctionDelegate(): vl1<*> = function

    override fun onChanged(o: Any) {
        function.invoke(o)
    }

    /**
     * Equality and hashCode both rest only on getFunctionDelegate(), so objects wrapping the same function compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is iz2<*> || other !is cm1) {
            false
        } else getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
