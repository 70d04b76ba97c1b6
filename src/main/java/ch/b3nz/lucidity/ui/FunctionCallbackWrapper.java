package ch.b3nz.lucidity.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import androidx.lifecycle.Observer;
import kotlin.Function;

/**
 * Adapts a Function1 so that every value passed to onChanged is handed to its invoke.
 */
public final class FunctionCallbackWrapper implements Observer, FunctionAdapter {

    public final Function1 function;

    public FunctionCallbackWrapper(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    /**
     * Two wrappers are equal when their getFunctionDelegate() results are equal. hashCode uses the same getFunctionDelegate() value,
     * so equal wrappers also hash alike.
     */
    @Override
    public final boolean equals(Object other) {
        if (other instanceof Observer && other instanceof FunctionAdapter) {
            return Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
