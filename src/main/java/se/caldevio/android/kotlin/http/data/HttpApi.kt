/*
 * Retrofit service whose methods take headers and a per-call @Url and return the raw ResponseBody
 * as an RxJava Single. Because the address comes with each call, one instance serves every
 * endpoint, and callers parse the body themselves.
 */
package se.caldevio.android.kotlin.http.data

import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Url

interface HttpApi {

    @GET
    fun get(
            @HeaderMap headers: Map<String, String>,
            @Url url: String
    ): Single<ResponseBody>

    /**
     * The body is serialized by the converter factory of the Retrofit instance that creates this
     * service.
     */
    @POST
    fun post(
            @HeaderMap headers: Map<String, String>,
            @Url url: String,
            @Body body: Any?
    ): Single<ResponseBody>

    /**
     * The file goes as one part and context as a part named context, which the converter
     * serializes to a request body.
     */
    @Multipart
    @POST
    fun multipart(
            @HeaderMap headers: Map<String, String>,
            @Url url: String,
            @Part file: MultipartBody.Part,
            @Part("context") context: Any?
    ): Single<ResponseBody>

    @PUT
    fun put(
            @HeaderMap headers: Map<String, String>,
            @Url url: String,
            @Body body: Any?
    ): Single<ResponseBody>

    @PATCH
    fun patch(
            @HeaderMap headers: Map<String, String>,
            @Url url: String,
            @Body body: Any?
    ): Single<ResponseBody>

    // A DELETE with a body has to be declared through @HTTP; @DELETE refuses a @Body.
    @HTTP(method = "DELETE", hasBody = true)
    fun delete(
            @HeaderMap headers: Map<String, String>,
            @Url url: String,
            @Body body: Any?
    ): Single<ResponseBody>
}
