/*
 * Contract the use cases call for each registration step: loading the form, requesting an SMS
 * code, verifying the two-factor code and registering the device. Each step returns an RxJava 3
 * stream.
 */
package se.caldevio.android.kotlin.login.device.domain.repository

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import se.caldevio.android.kotlin.login.device.domain.model.DeviceRegisterForm

interface DeviceRegisterRepository {

    /**
     * RxJava 3 emits no null, so an absent form reaches callers as an error.
     */
    fun getDeviceRegisterForm(): Single<DeviceRegisterForm>

    fun requestSmsCode(countryCode: String, phoneNumber: String): Completable

    fun verifyTwoFactor(countryCode: String, phoneNumber: String, twoFactorCode: String): Single<JsonObject>

    fun registerDevice(deviceRegisterForm: DeviceRegisterForm): Single<JsonObject>
}
