/*
 * Declares the network operations the use cases call, one per HTTP verb plus a multipart upload.
 */
package se.caldevio.android.kotlin.http.domain

import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType
import okhttp3.ResponseBody
import java.io.File

/**
 * Every method takes a ready header map and returns the unparsed ResponseBody as a Single, leaving
 * conversion to the caller.
 */
interface HttpRepository {

    fun get(url: String, headers: Map<String, String>): Single<ResponseBody>

    fun put(url: String, body: Any?, headers: Map<String, String>): Single<ResponseBody>

    fun post(url: String, body: Any?, headers: Map<String, String>): Single<ResponseBody>

    fun patch(url: String, body: Any?, headers: Map<String, String>): Single<ResponseBody>

    fun delete(url: String, body: Any?, headers: Map<String, String>): Single<ResponseBody>

    fun multipart(url: String, file: File, mediaType: MediaType, body: Any?, headers: Map<String, String>): Single<ResponseBody>
}
