/*
 * Declares the Retrofit endpoints. Every call takes its full address through @Url and its headers
 * through @HeaderMap, so no base path or fixed headers appear here. Single<JsonElement> methods
 * give raw JSON for the caller to parse. Completable methods only signal completion, and
 * ResponseBody methods give the raw body for downloads and string reads. Overloads differ only in
 * whether a @Body is sent.
 */
package se.caldevio.android.kotlin.api

import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface KryApi {

    @GET
    fun get(@HeaderMap header: Map<String, String>, @Url url: String): Single<JsonElement>

    /**
     * Declared identically to get; both give the response body as a JsonElement.
     */
    @GET
    fun getArray(@HeaderMap header: Map<String, String>, @Url url: String): Single<JsonElement>

    @DELETE
    fun delete(@HeaderMap header: Map<String, String>, @Url url: String): Single<JsonElement>

    // A DELETE with a body has to be declared through @HTTP; @DELETE refuses a @Body.
    @HTTP(method = "DELETE", hasBody = true)
    fun delete(@HeaderMap header: Map<String, String>, @Url url: String, @Body body: Any?): Single<JsonElement>

    @GET
    fun getCompletable(@HeaderMap header: Map<String, String>, @Url url: String): Completable

    @DELETE
    fun deleteCompletable(@HeaderMap header: Map<String, String>, @Url url: String): Completable

    @HTTP(method = "DELETE", hasBody = true)
    fun deleteCompletable(@HeaderMap header: Map<String, String>, @Url url: String, @Body body: Any?): Completable

    @POST
    fun post(@HeaderMap header: Map<String, String>, @Url url: String): Single<JsonElement>

    @PATCH
    fun patch(@HeaderMap header: Map<String, String>, @Url url: String): Single<JsonElement>

    @PUT
    fun put(@HeaderMap header: Map<String, String>, @Url url: String): Single<JsonElement>

    @POST
    fun post(@HeaderMap header: Map<String, String>, @Url url: String, @Body body: Any?): Single<JsonElement>

    @POST
    fun postCompletable(@HeaderMap header: Map<String, String>, @Url url: String): Completable

    @POST
    fun postCompletable(@HeaderMap header: Map<String, String>, @Url url: String, @Body body: Any?): Completable

    @FormUrlEncoded
    @POST
    fun postFormData(@HeaderMap header: Map<String, String>, @Url url: String, @FieldMap(encoded = true) body: Map<String, String>): Single<JsonElement>

    @PATCH
    fun patch(@HeaderMap header: Map<String, String>, @Url url: String, @Body body: Any?): Single<JsonElement>

    @PUT
    fun put(@HeaderMap header: Map<String, String>, @Url url: String, @Body body: Any?): Single<JsonElement>

    @PATCH
    fun patchCompletable(@HeaderMap header: Map<String, String>, @Url url: String): Completable

    @PUT
    fun putCompletable(@HeaderMap header: Map<String, String>, @Url url: String): Completable

    @PATCH
    fun patchCompletable(@HeaderMap header: Map<String, String>, @Url url: String, @Body body: Any?): Completable

    @PUT
    fun putCompletable(@HeaderMap header: Map<String, String>, @Url url: String, @Body body: Any?): Completable

    /**
     * Sends a single multipart part, which carries its own field name and content type.
     */
    @Multipart
    @POST
    fun postFile(@HeaderMap header: Map<String, String>, @Url url: String, @Part file: MultipartBody.Part): Single<JsonElement>

    @Streaming
    @GET
    fun getFile(@HeaderMap header: Map<String, String>, @Url url: String): Single<ResponseBody>

    @GET
    fun getStringResponse(@HeaderMap header: Map<String, String>, @Url url: String): Single<ResponseBody>
}
