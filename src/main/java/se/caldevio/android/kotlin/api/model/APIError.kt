/*
 * Turns any Throwable from an API call into an APIError. HTTP failures keep their status code and
 * server message, and for codes below 500 a vl_error object in that message is parsed into
 * vlError. Every other throwable maps to one shared fallback instance, and is logged remotely
 * unless the device seems to have no usable network.
 */
package se.caldevio.android.kotlin.api.model

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.google.gson.JsonObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.api.exception.HttpExceptionModel
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.util.Language

class APIError(val statusCode: Int,
               val message: String?,
               val title: String? = null,
               val retryEnabled: Boolean = false) {

    /**
     * Building unknown reads language strings while the companion initialises, so Koin must
     * already be started the first time anything touches this companion.
     */
    companion object : KoinComponent {

        private val language: Language by inject()

        /**
         * The same object comes back from every non-HTTP call of fromError, and its texts are
         * fixed when it is built.
         */
        val unknown = APIError(statusCode = -1,
                message = language.getString("generic_error"),
                title = language.getString("error"))

        fun fromError(error: Throwable): APIError {

            if(error is HttpException) {
                val model = HttpExceptionModel.fromError(error)
                // The status comes from the parsed body when there is one, else from the raw HTTP
                // code; title and retryEnabled keep their defaults.
                val apiError = APIError(
                    statusCode = model?.statusCode ?: error.code(),
                    message = model?.message)

                val message = model?.message

                // This uses the raw HTTP code, not the status chosen above, so 5xx responses never
                // get a vlError.
                if(error.code() < 500) {
                    if (message != null) {
                        try {
                            // A message that is not a JSON object ends in the outer catch, and
                            // vlError stays null.
                            GsonInstance.default.fromJson(message, JsonObject::class.java)
                                ?.let { json ->
                                    if (json.has("vl_error")) {
                                        try {
                                            // The whole object, not just its vl_error member, is
                                            // mapped onto VLErrorResponseData, and vlError is set
                                            // only when that mapping yields one.
                                            GsonInstance.default
                                                .fromJson(
                                                    json,
                                                    VLErrorResponseData::class.java
                                                )?.vlError?.let { vlError ->
                                                    apiError.vlError = vlError
                                                }
                                        } catch (e: Exception) {
                                             RemoteLog.e("Gson", "Failed to parse VLError", e)
                                        }
                                    }
                                }
                        } catch (e: Exception) {
                            // ignore
                        }
                    }
                }

                return apiError
            }

            // A throwable filtered out as a lost connection is not logged, but still maps to
            // unknown.
            filterOutNoInternetError(error)?.let { error ->
                RemoteLog.w("APIError", "Unknown exception", error)
            }

            return unknown
        }

        /**
         * Returns the throwable when it should be logged, or null to mute it. A message that
         * contains the listed text, ignoring case, or no message at all, is checked further. It is
         * muted when there is no active network, no capabilities for that network, or none of
         * Wi-Fi, cellular or Ethernet.
         */
        private fun filterOutNoInternetError(throwable: Throwable) : Throwable? {
            val techErrorMessages = listOf(
                "No address associated with hostname", // no internet
            )
            if (techErrorMessages.any { throwable.localizedMessage?.contains(it, true) != false }) {
                val connectivityManager = KryApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: Network = connectivityManager.activeNetwork ?: return null
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return null
                if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    // A network transport is available, so the error is kept
                    return throwable
                }
                return null
            }
            return throwable
        }
    }

    var vlError: VLError? = null
}
