package se.caldevio.android.kotlin.login.device.data.api

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import se.caldevio.android.kotlin.login.device.domain.model.DeviceRegisterForm
import se.caldevio.android.kotlin.login.device.domain.repository.DeviceRegisterRepository

/**
 * Implementation of the device register repository.
 *
 * @param dataSource used to fetch the data.
 */
class DeviceRegisterRepositoryImpl(private val dataSource: DeviceRegisterDataSource) :
  DeviceRegisterRepository {

  /**
   * Fetch device registration form
   *
   * @return Returns Single<DeviceRegisterForm>
   */
  override fun getDeviceRegisterForm(): Single<DeviceRegisterForm> {
    // If from returns null, the non-null assertion throws inside map. RxJava passes that exception
    // to the subscriber as an onError, not a crash.
    return dataSource.getDeviceRegisterForm().map { DeviceRegisterForm.from(it)!! }
  }

  /**
   * Request SMS code
   *
   * @param countryCode
   * @param phoneNumber
   *
   * @return Returns Completable
   */
  override fun requestSmsCode(countryCode: String, phoneNumber: String): Completable {
    // The calls below pass straight through to the data source unchanged, so any error comes from
    // the data source's Single or Completable.
    return dataSource.requestSmsCode(countryCode, phoneNumber)
  }

  /**
   * Verify two-factor code
   *
   * @param countryCode
   * @param phoneNumber
   * @param twoFactorCode
   *
   * @return Returns Single<JsonObject>
   */
  override fun verifyTwoFactor(countryCode: String, phoneNumber: String, twoFactorCode: String): Single<JsonObject> {
    return dataSource.verifyTwoFactor(countryCode, phoneNumber, twoFactorCode)
  }

  /**
   * Register the device and upload user details.
   *
   * @param deviceRegisterForm
   *
   * @return Returns Single<JsonObject>
   */
  override fun registerDevice(deviceRegisterForm: DeviceRegisterForm): Single<JsonObject> {
    return dataSource.registerDevice(deviceRegisterForm)
  }
}
