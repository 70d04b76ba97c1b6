package ch.b3nz.lucidity.calendar;

import kotlin.Function;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.Observer;

/**
 * Wraps an Function1 so it can be registered as a Observer.
 */
public final class CalendarViewModel$FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public CalendarViewModel$FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }

    /**
     * Two wrappers around the same function are equal, and so is any other Observer and
     * FunctionAdapter pair holding that function.
     */
    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes only the function, which keeps it consistent with equals.
        return getFunctionDelegate().hashCode();
    }
}
