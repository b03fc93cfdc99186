/*
 * Adapts HttpRepository calls to HttpApi with one method per verb. Each passes the headers map and
 * the absolute URL through unchanged and returns the raw response body as a Single. Only multipart
 * builds anything itself: it wraps the file in a form-data part before delegating.
 */
package se.caldevio.android.kotlin.http.data

import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import se.caldevio.android.kotlin.http.domain.HttpRepository
import java.io.File

/**
 * [HttpRepository] over the Retrofit [HttpApi]; every url is absolute.
 */
class HttpRepositoryImpl(private val api: HttpApi) : HttpRepository {

    override fun get(url: String, headers: Map<String, String>): Single<ResponseBody> =
        api.get(headers, url)

    override fun put(url: String, body: Any?, headers: Map<String, String>): Single<ResponseBody> =
        api.put(headers, url, body)

    override fun post(url: String, body: Any?, headers: Map<String, String>): Single<ResponseBody> =
        api.post(headers, url, body)

    override fun patch(url: String, body: Any?, headers: Map<String, String>): Single<ResponseBody> =
        api.patch(headers, url, body)

    override fun delete(url: String, body: Any?, headers: Map<String, String>): Single<ResponseBody> =
        api.delete(headers, url, body)

    /**
     * Sends the file as the part "file" (with its name), and the body as the part "context".
     */
    override fun multipart(
        url: String,
        file: File,
        mediaType: MediaType,
        body: Any?,
        headers: Map<String, String>
    ): Single<ResponseBody> =
        api.multipart(
            headers,
            url,
            MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mediaType)),
            body
        )
}
