/*
 * Declares the device registration calls: fetch the form, request an SMS code, verify the
 * two-factor code, register the device. Every call except the SMS request returns raw JSON.
 */
package se.caldevio.android.kotlin.login.device.data.api

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import se.caldevio.android.kotlin.login.device.domain.model.DeviceRegisterForm

interface DeviceRegisterDataSource {
  fun getDeviceRegisterForm(): Single<JsonObject>

  fun requestSmsCode(countryCode: String, phoneNumber: String): Completable

  fun verifyTwoFactor(countryCode: String, phoneNumber: String, twoFactorCode: String): Single<JsonObject>

  fun registerDevice(deviceRegisterForm: DeviceRegisterForm): Single<JsonObject>
}
