/*
 * Holds one shared zero-length Continuation array so callers need not allocate empty ones.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class EmptyArrays {
    public static final Continuation[] EMPTY = new Continuation[0];
}
