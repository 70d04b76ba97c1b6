/*
 * Declares suspending calls that analyze a dream text with its date and register a push token.
 */
package ch.b3nz.lucidity.network.api;

import kotlin.coroutines.Continuation;

public interface ApiHelper {
    Object analyzeDream(String dream, String dreamDate, Continuation continuation);

    Object registerFcmToken(String token, Continuation continuation);
}
