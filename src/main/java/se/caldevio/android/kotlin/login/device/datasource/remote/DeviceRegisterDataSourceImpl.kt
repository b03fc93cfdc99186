package se.caldevio.android.kotlin.login.device.datasource.remote

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import se.caldevio.android.kotlin.login.device.data.api.DeviceRegisterDataSource
import se.caldevio.android.kotlin.login.device.datasource.remote.api.DeviceRegisterAPI
import se.caldevio.android.kotlin.login.device.domain.model.DeviceRegisterForm
import se.caldevio.android.kotlin.util.KeyUtil

/**
 * Implementation of the data source for the device register repository. The data comes from the API.
 *
 * @param api - used to call the network.
 */
class DeviceRegisterDataSourceImpl(
  val api: DeviceRegisterAPI
) : DeviceRegisterDataSource {

  /**
   * Fetch device registration form
   *
   * @return Returns Single<JsonObject>
   */
  override fun getDeviceRegisterForm(): Single<JsonObject> = api.getDeviceRegisterForm()

  /**
   * Request SMS code
   *
   * @param countryCode
   * @param phoneNumber
   *
   * @return Returns Completable
   */
  override fun requestSmsCode(countryCode: String, phoneNumber: String): Completable {
    val jsonObject = JsonObject().apply {
      addProperty("country_code", countryCode)
      addProperty("phone_number", phoneNumber)
    }

    return api.requestSmsCode(jsonObject)
  }

  /**
   * Verify two-factor code
   *
   * @param countryCode
   * @param phoneNumber
   * @param twoFactorCode two-factor code
   *
   * @return Returns Single<JsonObject>
   */
  override fun verifyTwoFactor(countryCode: String, phoneNumber: String, twoFactorCode: String): Single<JsonObject> {
    val jsonObject = JsonObject().apply {
      addProperty("country_code", countryCode)
      addProperty("phone_number", phoneNumber)
      addProperty("code", twoFactorCode)
      // The public key goes out with verification as well as with registration.
      addProperty("pub_key", KeyUtil().base64PublicKey())
    }
    return api.verifyTwoFactor(jsonObject)
  }

  /**
   * Register the device and upload user details.
   *
   * @param deviceRegisterForm
   *
   * @return Returns Single<JsonObject>
   */
  override fun registerDevice(deviceRegisterForm: DeviceRegisterForm): Single<JsonObject> {
    // One timestamp value is both signed and sent, so the receiver can check the signature against
    // the same value.
    val timestamp = System.currentTimeMillis()

    // The signed text has the form "<millis>:<phone>", e.g. "1000:0701234567".
    val toSign = "$timestamp:${deviceRegisterForm.phoneNumber}"
    // The same KeyUtil instance both signs and supplies pub_key.
    val keyUtil = KeyUtil()
    val signature = keyUtil.sign(toSign)

    // If userDetailsForm is null, the text parsed is "null", which gives JsonNull; asJsonObject
    // then throws here, before any Single is returned.
    val form = JsonParser().parse(deviceRegisterForm.userDetailsForm?.asJson().toString()).asJsonObject

    val jsonObject = JsonObject().apply {
      addProperty("phone_number", deviceRegisterForm.phoneNumber)
      addProperty("country_code", deviceRegisterForm.countryCode)
      addProperty("code", deviceRegisterForm.twoFactorCode)
      addProperty("pub_key", keyUtil.base64PublicKey())
      addProperty("timestamp", timestamp)
      addProperty("signature", signature)
      add("form", form)
    }
    return api.registerDevice(jsonObject)
  }
}
