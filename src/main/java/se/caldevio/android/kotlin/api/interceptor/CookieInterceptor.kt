/*
 * Copies each Set-Cookie header of a response into the default CookieManager's store and returns
 * the response unchanged. Only the name and value are kept, with path "/", version 0 and a fixed
 * domain forced on the stored cookie.
 */
package se.caldevio.android.kotlin.api.interceptor

import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor() : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val response = chain.proceed(chain.request())

        if (response.headers("Set-Cookie").isNotEmpty()) {
            response.headers("Set-Cookie").forEach {
                // Attributes after the first ";" are dropped, and limit 2 keeps any "=" inside the
                // value. For example, "sid=a=b; Path=/x" gives name "sid" and value "a=b".
                val cookies = it.split(";")[0].split("=", limit = 2)

                val value = cookies[0].trim()
                val content = cookies[1].trim()

                var cookie = HttpCookie(value, content)
                cookie.path = "/"
                cookie.version = 0
                cookie.domain = "clinic.example"

                // The cast requires the default CookieHandler to be a CookieManager.
                val cookieManager =
                        CookieHandler.getDefault() as CookieManager
                cookieManager.cookieStore.add(URI("https://clinic.example"), cookie)
            }
        }
        return response
    }
}
