package tz.co.smartcodes.mpaper.activities.common.services

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs one request for a view model. Called from viewModelScope (the main thread): it sets
 * loading to true, makes the call on the IO dispatcher, sets loading to false and returns the
 * body as Success, or an Error whose message is the "message" (else "error") field of the error
 * body, else the HTTP status, else the exception's message.
 */
class RequestService {

    sealed class Result<out T> {
        data class Success<out T>(val data: T?) : Result<T>()
        data class Error(val message: String) : Result<Nothing>()
    }

    suspend fun <T> viewModelFetch(
        loading: MutableLiveData<in Boolean>,
        call: suspend () -> Response<T>
    ): Result<T> {
        // MutableLiveData.value may only be set on the main thread, which is why this must be
        // called from viewModelScope.
        loading.value = true
        return try {
            val response = withContext(Dispatchers.IO) { call() }
            loading.value = false
            // A successful response with an empty body is still Success, with null data.
            if (response.isSuccessful) Result.Success(response.body())
            else Result.Error(errorMessage(response))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            loading.value = false
            Result.Error(e.message ?: e.toString())
        }
    }

    private fun errorMessage(response: Response<*>): String {
        val text = try {
            response.errorBody()?.string()
        } catch (e: Exception) {
            null
        }
        val json = try {
            if (text.isNullOrBlank()) null else JSONObject(text)
        } catch (e: Exception) {
            null
        }
        // Given {"message":"","error":"Bad"} the result is "Bad". An empty body with a 404 gives
        // "HTTP 404 Not Found", or "HTTP 404" when the reason is blank.
        return json?.optString("message")?.takeIf { it.isNotEmpty() }
            ?: json?.optString("error")?.takeIf { it.isNotEmpty() }
            ?: "HTTP ${response.code()} ${response.message()}".trim()
    }
}
