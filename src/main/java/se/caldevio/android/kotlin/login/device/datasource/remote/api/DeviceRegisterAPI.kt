/*
 * Declares the Retrofit endpoints for registering a device: fetching a registration form,
 * requesting an SMS code, verifying a two-factor code and registering the device. Request bodies
 * and responses are raw Gson JsonObject values, wrapped in RxJava types.
 */
package se.caldevio.android.kotlin.login.device.datasource.remote.api

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface DeviceRegisterAPI {

    @GET("/api/view/device_registration_form")
    fun getDeviceRegisterForm(): Single<JsonObject>

    /**
     * Returns Completable, so callers only learn success or error; any response body is ignored.
     */
    @POST("/api/view/register/device/sms")
    fun requestSmsCode(@Body username: JsonObject): Completable

    @POST("/api/view/register/device/verify")
    fun verifyTwoFactor(@Body msgS: JsonObject): Single<JsonObject>

    @POST("/api/view/register/device")
    fun registerDevice(@Body data: JsonObject): Single<JsonObject>
}
