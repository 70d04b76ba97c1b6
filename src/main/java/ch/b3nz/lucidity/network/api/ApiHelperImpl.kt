/*
 * Turns app-level requests into ApiService calls, each wrapped in safeApiCall with its default
 * login requirement. As a result, a missing Firebase user or any failure inside the call comes
 * back as an ApiResponse.Error rather than a thrown exception. Analysis and symbol extraction
 * first read the premium state, and analysis also reads a preference; those values are sent in the
 * request body.
 */
package ch.b3nz.lucidity.network.api

import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.data.models.DreamSymbols
import ch.b3nz.lucidity.network.ApiResponse
import ch.b3nz.lucidity.network.api.dao.AnalysisFeedbackRequest
import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamRequest
import ch.b3nz.lucidity.network.api.dao.ExtractSymbolsRequest
import ch.b3nz.lucidity.network.api.dao.FeedbackValuesEntity
import ch.b3nz.lucidity.network.api.dao.RegisterFcmTokenRequest
import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse
import ch.b3nz.lucidity.network.toDreamSymbolsDao
import ch.b3nz.lucidity.preferences.AppPreferences

class ApiHelperImpl(private val apiService: ApiService) : ApiHelper {

    override suspend fun analyzeDream(dream: String, dreamDate: String): ApiResponse<*> {
        // These reads run before and outside safeApiCall, so an exception thrown here reaches the
        // caller instead of becoming an ApiResponse.Error.
        val isPro = PremiumManager.isPro()
        val extractSymbolsDuringDreamAnalysis = AppPreferences.getInstance().extractSymbolsDuringDreamAnalysis
        return safeApiCall {
            apiService.analyzeDream(
                AnalyzeDreamRequest(
                    dream, dreamDate,
                    extractSymbolsDuringDreamAnalysis,
                    isPro
                )
            )
        }
    }

    override suspend fun registerFcmToken(token: String): ApiResponse<*> {
        return safeApiCall {
            apiService.registerFcmToken(RegisterFcmTokenRequest(token))
        }
    }

    suspend fun extractSymbols(dream: String, dreamSymbols: DreamSymbols): ApiResponse<*> {
        val isPro = PremiumManager.isPro()
        // The existing symbols are converted outside safeApiCall, so a failure in
        // toDreamSymbolsDao is not caught there.
        val existingSymbols = dreamSymbols.toDreamSymbolsDao()
        return safeApiCall {
            apiService.extractSymbols(
                ExtractSymbolsRequest(dream, existingSymbols, isPro)
            )
        }
    }


    /**
     * The only method here with a typed result. When apiService comes from ApiClient, the body is
     * built by the registered TaskStatusResponse deserializer.
     */
    suspend fun getTaskStatus(taskId: String): ApiResponse<TaskStatusResponse> {
        return safeApiCall {
            apiService.getTaskStatus(taskId)
        }
    }

    /**
     * The request takes uuid first and then the feedback values, the reverse of this method's
     * parameter order.
     */
    suspend fun sendFeedback(feedback: FeedbackValuesEntity, uuid: String): ApiResponse<*> {
        return safeApiCall {
            apiService.submitAnalysisFeedback(
                AnalysisFeedbackRequest(uuid, feedback)
            )
        }
    }
}
