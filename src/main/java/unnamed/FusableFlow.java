/*
 * A flow that can be fused with a coroutine context, a buffer capacity and an overflow policy,
 * producing a new flow. DefaultImpls supplies the default-argument form: it fills in each argument
 * whose mask bit is set and then calls the flow's own fuse.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface FusableFlow extends Flow {

  Flow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);

  abstract class DefaultImpls {
    // Each set bit of defaultsMask marks an argument that takes its default value.
    public static Flow fuse(
        FusableFlow flow,
        CoroutineContext context,
        int capacity,
        BufferOverflow onBufferOverflow,
        int defaultsMask,
        Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException(
            "Super calls with default arguments not supported in this target, function: fuse");
      }
      if ((defaultsMask & 1) != 0) {
        context = EmptyCoroutineContext.INSTANCE;
      }

      if ((defaultsMask & 2) != 0) {
        capacity = -3;
      }

      if ((defaultsMask & 4) != 0) {
        onBufferOverflow = BufferOverflow.SUSPEND;
      }

      // With mask 5, the context becomes EmptyCoroutineContext and the overflow policy becomes
      // SUSPEND, while capacity stays as passed.
      return flow.fuse(context, capacity, onBufferOverflow);
    }
  }
}
