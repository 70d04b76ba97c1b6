/*
 * Adapts a one-argument Kotlin function to a lifecycle Observer by passing each changed value to
 * that function. Equality and hash come from the wrapped function, so two observers wrapping equal
 * functions are equal.
 */
package ch.b3nz.lucidity.dreamjournal;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Observer;

public final class FunctionObserver implements Observer, FunctionAdapter {
   public final Function1 function;

   @Override
   public final void onChanged(Object value) {
      this.function.invoke(value);
   }

   @Override
   public final Function getFunctionDelegate() {
      return this.function;
   }

   @Override
   public final boolean equals(Object other) {
      // Any Observer that is also a FunctionAdapter is compared by its delegate, not only
      // instances of this class.
      if (other instanceof Observer && other instanceof FunctionAdapter) {
         return Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.getFunctionDelegate().hashCode();
   }

   public FunctionObserver(Function1 function) {
      Intrinsics.checkNotNullParameter(function, "function");
      this.function = function;
   }
}
