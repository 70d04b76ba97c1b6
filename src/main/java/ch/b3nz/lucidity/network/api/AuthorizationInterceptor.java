/*
 * An OkHttp interceptor that authenticates outgoing calls. For each request it reads the signed-in
 * user and blocks for up to ten seconds to get a force-refreshed ID token. It then forwards a copy
 * of the request carrying that token. When either step fails it builds the response itself from a
 * JSON ErrorResponse, and the request never reaches the network. The same Gson that other code
 * uses serialises that body.
 */
package ch.b3nz.lucidity.network.api;

import ch.b3nz.lucidity.network.api.dao.ErrorResponse;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;

import unnamed.AuthManager;
import okhttp3.MediaType;
import com.google.firebase.auth.GetTokenResult;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.ResponseBody;
import com.google.firebase.auth.FirebaseUser;

/**
 * Attaches the user's ID token as a Bearer token to every request.
 * <p>
 * Without a logged-in user or a token, a local JSON error response is returned instead of proceeding.
 */
public final class AuthorizationInterceptor implements Interceptor {

    /**
     * One instance holds no state and can be shared by any number of clients.
     */
    public static final AuthorizationInterceptor INSTANCE = new AuthorizationInterceptor();

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");

        FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();

        if (currentUser == null) {
            // A missing user yields a local 403 carrying USER_NOT_LOGGED_IN.
            return buildErrorResponse(chain, 403, ErrorCode.USER_NOT_LOGGED_IN, "User is not logged in");
        }

        String accessToken = fetchIdToken(currentUser);
        if (accessToken == null) {
            // A failed, timed-out or empty token fetch yields a local 404 carrying INVALID_TOKEN.
            return buildErrorResponse(chain, 404, ErrorCode.INVALID_TOKEN, "Token is null");
        }

        // newBuilder works on a copy of the request, and header replaces any existing
        // Authorization value instead of adding a second one.
        Response result = chain.proceed(
                chain.request().newBuilder()
                        .header("Authorization", "Bearer " + accessToken)
                        .build()
        );
        Intrinsics.checkNotNullExpressionValue(result, "proceed(...)");
        return result;
    }

    public final Response buildErrorResponse(Chain chain, int status, ErrorCode errorCode, String message) {
        // The timestamp is the current epoch time in milliseconds, written as a decimal string.
        ErrorResponse errorResp = new ErrorResponse(errorCode.name(), message, null, String.valueOf(System.currentTimeMillis()), 4, null);
        String json = SafeApiCallKt.getGson().toJson(errorResp);
        // The original request is attached so the chain treats this as its reply; the HTTP status
        // line and reason phrase come from the arguments.
        Response response = new Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(status)
                .message(message)
                .body(ResponseBody.create(MediaType.parse("application/json"), json))
                .build();
        Intrinsics.checkNotNullExpressionValue(response, "build(...)");
        return response;
    }

    public final String fetchIdToken(FirebaseUser user) {
        // Passing true makes Firebase refresh the token on every request instead of reusing a
        // cached one.
        Task task = user.getIdToken(true);
        Intrinsics.checkNotNullExpressionValue(task, "getIdToken(...)");
        GetTokenResult result;
        try {
            // Blocks the interceptor's thread. A timeout, a failed task, an interruption or a
            // main-thread call all throw, and each of these becomes null here.
            result = (GetTokenResult) Tasks.await(task, 10L, TimeUnit.SECONDS);
        } catch (Exception e) {
            result = null;
        }

        return result != null ? result.getToken() : null;
    }

    private AuthorizationInterceptor() {}
}
