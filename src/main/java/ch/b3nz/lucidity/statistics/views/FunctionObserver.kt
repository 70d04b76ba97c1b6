/*
 * LiveData observer that wraps a function taking the emotion-selection map and forwards each
 * change to it.
 */
package ch.b3nz.lucidity.statistics.views

import androidx.lifecycle.Observer
import ch.b3nz.lucidity.data.models.EmotionType
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
    private val function: (Map<EmotionType, Boolean>) -> Unit
) : Observer<Map<EmotionType, Boolean>>, FunctionAdapter {
    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun onChanged(t: Map<EmotionType, Boolean>) {
        function(t)
    }

    /**
     * Equality and hash come only from the wrapped function delegate, so two wrappers around equal
     * functions compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
