/*
 * Checks each response for status 401. Unless the request path matches an exempt entry, it logs
 * the event remotely and calls loginUtil.logout(false). The response is returned to the caller in
 * every case.
 */
package se.caldevio.android.kotlin.api.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.util.LoginUtil

class LogoutInterceptor : Interceptor, KoinComponent {
    private val loginUtil: LoginUtil by inject()
    private val whitelistedPaths = listOf(
            "logout",
            "doctor/image"
    )

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val response = chain.proceed(request)

        if (response.code == 401) {
            if (!is401Whitelisted(chain.request())) {
                RemoteLog.i("LogoutInterceptor",
                        "401 received in response to ${response.request.url}, logging out")
                loginUtil.logout(false)
            }
        }

        return response
    }

    // A 401 response to a request whose path contains one of the
    // whitelisted paths does not log the user out
    private fun is401Whitelisted(request: Request): Boolean {
        // Segments are joined with "/" and matched as substrings. So "api/doctor/image/7" matches
        // "doctor/image", and any path containing "logout" matches too.
        return whitelistedPaths.any { request.url.pathSegments.joinToString("/").contains(it) }
    }
}
