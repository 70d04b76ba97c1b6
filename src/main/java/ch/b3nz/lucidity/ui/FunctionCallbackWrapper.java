package ch.b3nz.lucidity.ui;

import unnamed.Intrinsics;
import unnamed.cl1;
import unnamed.cm1;
import unnamed.iz2;
import unnamed.vl1;

/**
 * Adapts a cl1 so that every value passed to b is handed to its invoke.
 */
public final class FunctionCallbackWrapper implements iz2, cm1 {

    public final cl1 function;

    public FunctionCallbackWrapper(cl1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void b(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final vl1 a() {
        return this.function;
    }

    /**
     * Two wrappers are equal when their a() results are equal. hashCode uses the same a() value,
     * so equal wrappers also hash alike.
     */
    @Override
    public final boolean equals(Object other) {
        if (other instanceof iz2 && other instanceof cm1) {
            return Intrinsics.areEqual(this.a(), ((cm1) other).a());
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.a().hashCode();
    }
}
