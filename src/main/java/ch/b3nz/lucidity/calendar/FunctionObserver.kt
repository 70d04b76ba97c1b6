/*
 * Wraps a function as a LiveData Observer whose equality and hash come from that function, so
 * separate wrappers around one function compare equal.
 */
package ch.b3nz.lucidity.calendar

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards to a function and compares equal by that function
class FunctionObserver<T> (private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Matches only objects that are both an Observer and a FunctionAdapter. hashCode uses the
        // same delegate, so hashed collections agree with this check.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
