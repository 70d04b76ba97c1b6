package ch.b3nz.lucidity.network.api;

import unnamed.Continuation;

/**
 * Suspending calls whose results are delivered through the given continuation.
 */
public interface ApiHelper {
    Object postJson(String dreamId, String jsonPayload, Continuation continuation);

    Object getTaskStatus(String taskId, Continuation continuation);
}
