/*
 * A Retrofit description of the backend's v1 endpoints. Each method suspends and yields a Response
 * that wraps a DTO, so callers can read the HTTP status and error body without an exception on
 * non-2xx codes. analyzeDream returns a TaskStatusResponse rather than the analysis itself; the
 * task can then be queried by id through getTaskStatus.
 */
package ch.b3nz.lucidity.network.api;

import ch.b3nz.lucidity.network.api.dao.AnalysisFeedbackRequest;
import ch.b3nz.lucidity.network.api.dao.AnalysisFeedbackResponse;
import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamRequest;
import ch.b3nz.lucidity.network.api.dao.ExtractSymbolsRequest;
import ch.b3nz.lucidity.network.api.dao.ExtractSymbolsResponse;
import ch.b3nz.lucidity.network.api.dao.RegisterFcmTokenRequest;
import ch.b3nz.lucidity.network.api.dao.RegisterFcmTokenResponse;
import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse;

import retrofit2.http.Headers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Body;
import retrofit2.Response;
import kotlin.coroutines.Continuation;

public interface ApiService {
    /**
     * Returns extracted symbols directly, with no task step in between.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v1/extract-symbols")
    Object extractSymbols(@Body ExtractSymbolsRequest request, Continuation<? super Response<ExtractSymbolsResponse>> continuation);

    @Headers({"Content-Type: application/json"})
    @POST("v1/analyze-dream")
    Object analyzeDream(@Body AnalyzeDreamRequest request, Continuation<? super Response<TaskStatusResponse>> continuation);

    @Headers({"Content-Type: application/json"})
    @POST("v1/analysis-feedback")
    Object submitAnalysisFeedback(@Body AnalysisFeedbackRequest request, Continuation<? super Response<AnalysisFeedbackResponse>> continuation);

    /**
     * Annotation order makes no difference to Retrofit; this call sends JSON like the others.
     */
    @POST("v1/register-fcm-token")
    @Headers({"Content-Type: application/json"})
    Object registerFcmToken(@Body RegisterFcmTokenRequest request, Continuation<? super Response<RegisterFcmTokenResponse>> continuation);

    /**
     * taskId goes in the query string, for example v1/task-status?taskId=abc. The Content-Type
     * header is sent even though a GET carries no body.
     */
    @Headers({"Content-Type: application/json"})
    @GET("v1/task-status")
    Object getTaskStatus(@Query("taskId") String taskId, Continuation<? super Response<TaskStatusResponse>> continuation);
}
