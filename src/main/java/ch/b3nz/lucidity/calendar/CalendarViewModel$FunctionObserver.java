package ch.b3nz.lucidity.calendar;

import unnamed.FlowSource;
import unnamed.FunctionHolder;
import unnamed.Intrinsics;
import unnamed.ObserverFunction;
import unnamed.ValueObserver;

/**
 * Wraps an ObserverFunction so it can be registered as a ValueObserver.
 */
public final class CalendarViewModel$FunctionObserver implements ValueObserver, FunctionHolder {
    public final ObserverFunction function;

    public CalendarViewModel$FunctionObserver(ObserverFunction function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final FlowSource getFunction() {
        return function;
    }

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }

    /**
     * Two wrappers around the same function are equal, and so is any other ValueObserver and
     * FunctionHolder pair holding that function.
     */
    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof ValueObserver) && (obj instanceof FunctionHolder)) {
            return Intrinsics.areEqual(getFunction(), ((FunctionHolder) obj).getFunction());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes only the function, which keeps it consistent with equals.
        return getFunction().hashCode();
    }
}
