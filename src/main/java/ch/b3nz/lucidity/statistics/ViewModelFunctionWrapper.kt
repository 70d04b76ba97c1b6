/*
 * Wraps a function as a lifecycle Observer, so two wrappers of the same function compare equal.
 */
package ch.b3nz.lucidity.statistics

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ViewModelFunctionWrapper(val function: (Any?) -> Unit) :
    Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) = function(value)
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Matches any FunctionAdapter Observer whose delegate equals this function.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
