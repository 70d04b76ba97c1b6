package ch.b3nz.lucidity.settings.importexport

import kotlin.Function1
import androidx.lifecycle.Observer
import kotlin.Function

class FunctionAdapter(val function: Function1<Any, Unit>) : Observer<Any>, kotlin.jvm.internal.FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(o: Any) {
        function.invoke(o)
    }

    /**
     * Equality and hashCode both rest only on getFunctionDelegate(), so objects wrapping the same function compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is Observer<*> || other !is kotlin.jvm.internal.FunctionAdapter) {
            false
        } else getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
