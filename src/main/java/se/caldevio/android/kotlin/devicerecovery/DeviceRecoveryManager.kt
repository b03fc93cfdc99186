/*
 * Holds a process-wide singleton that drives device recovery: it fetches the waiting status, signs
 * and posts recovery requests, and publishes results through RxJava PublishSubjects. Each submit
 * signs the current time plus request fields with KeyUtil and returns silently if signing yields
 * null. Loading changes, waiting-state changes and completion or error events each go to their own
 * subject; the trusted and untrusted variants relaunch the app on success instead of publishing.
 */
package se.caldevio.android.kotlin.devicerecovery

import io.reactivex.rxjava3.subjects.PublishSubject
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.accountrecovery.api.AccountRecoveryAPI
import se.caldevio.android.kotlin.accountrecovery.model.ixsafen.TrustedDeviceIxsafenSubmitBody
import se.caldevio.android.kotlin.accountrecovery.model.ixsafen.UntrustedDeviceIxsafenSubmitBody
import se.caldevio.android.kotlin.devicerecovery.api.DeviceRecoveryAPI
import se.caldevio.android.kotlin.devicerecovery.event.DeviceRecoverySubmissionCompleted
import se.caldevio.android.kotlin.devicerecovery.event.DeviceRecoverySubmissionCompletedSuccessfully
import se.caldevio.android.kotlin.devicerecovery.event.DeviceRecoverySubmissionCompletedWithError
import se.caldevio.android.kotlin.devicerecovery.model.DeviceRecoveryRequestModel
import se.caldevio.android.kotlin.devicerecovery.model.DeviceRecoveryWaitingState
import se.caldevio.android.kotlin.util.KeyUtil

class DeviceRecoveryManager {
	companion object {
		private val instance: DeviceRecoveryManager = DeviceRecoveryManager()

		fun get(): DeviceRecoveryManager {
			return instance
		}
	}

	enum class LoadingState {
		LOADING, IDLE
	}

	private val api = AccountRecoveryAPI()

	/**
	 * The initializer writes the backing field without calling the setter, so nothing is emitted
	 * during construction and the subject declared below is not needed yet.
	 */
	private var loadingState = LoadingState.IDLE
		private set(value) {
			field = value
			loadingStateSubject.onNext(field)
		}

	val loadingStateSubject = PublishSubject.create<LoadingState>()

	var deviceRecoveryState = DeviceRecoveryWaitingState(DeviceRecoveryWaitingState.Status.NONE, null)
		set(value) {
			field = value
			deviceRecoveryStateSubject.onNext(deviceRecoveryState)
		}

	/**
	 * A PublishSubject replays nothing, so a late subscriber misses earlier values and should read
	 * deviceRecoveryState for the current one.
	 */
	val deviceRecoveryStateSubject = PublishSubject.create<DeviceRecoveryWaitingState>()

	val deviceRecoveryCompletedSubject = PublishSubject.create<DeviceRecoverySubmissionCompleted>()

	/**
	 * Success replaces deviceRecoveryState, which emits it; failure is reported as an error
	 * completion event, not as a state.
	 */
	fun fetchDeviceRecoveryWaitingState() {
		DeviceRecoveryAPI.getDeviceRecoveryStatus(
			{
				deviceRecoveryState = it
			},
			{
				deviceRecoveryCompletedSubject.onNext(
					DeviceRecoverySubmissionCompletedWithError(
						it
					)
				)
			}
		)
	}

	fun submitDeviceRecovery(applicantId: String, deviceRegister: DeviceRegister, sdkToken: String) {
		val timestamp = System.currentTimeMillis()
		// Signs "timestamp:phone", so 1234 and 555 give "1234:555"; a null signature ends the call
		// before loading starts, so no event is sent.
		val signature =
			KeyUtil().sign("$timestamp:${deviceRegister.phoneNumber}") ?: return
		val deviceRecoveryRequestModel = DeviceRecoveryRequestModel(
			deviceRegister.phoneNumber,
			deviceRegister.countryCode,
			deviceRegister.authCode,
			KeyUtil().base64PublicKey(),
			timestamp,
			signature,
			applicantId,
			sdkToken
		)

		loadingState = LoadingState.LOADING
		DeviceRecoveryAPI.postDeviceRecoveryRequest(
			"/api/user/recovery/submit",
			deviceRecoveryRequestModel,
			{
				// Order on success: loading goes IDLE, subscribers get the success event, then the
				// state becomes PENDING.
				loadingState = LoadingState.IDLE
				deviceRecoveryCompletedSubject.onNext(DeviceRecoverySubmissionCompletedSuccessfully)
				deviceRecoveryState = DeviceRecoveryWaitingState(DeviceRecoveryWaitingState.Status.PENDING, null)
			},
			{
				loadingState = LoadingState.IDLE
				deviceRecoveryCompletedSubject.onNext(
					DeviceRecoverySubmissionCompletedWithError(
						it
					)
				)
			},
		)
	}

	fun submitTrustedDeviceRecovery(endpoint: String, applicantId: String, sdkToken: String) {
		val timestamp = System.currentTimeMillis()
		// Signs "timestamp:applicantId:ixsafen-recovery" instead of the phone number; this path
		// never changes loadingState.
		val signature = KeyUtil().sign("$timestamp:$applicantId:ixsafen-recovery") ?: return

		val requestBody = TrustedDeviceIxsafenSubmitBody(
			timestamp = timestamp,
			signature = signature,
			applicantId = applicantId,
			sdkToken = sdkToken
		)

		api.postIxsafenRecovery(
			endpoint,
			requestBody,
			{
				AppManager.get().relaunch(false)
			},
			{
				deviceRecoveryCompletedSubject.onNext(
					DeviceRecoverySubmissionCompletedWithError(
						it
					)
				)
			}
		)
	}

	fun submitUntrustedDeviceRecovery(
		endpoint: String,
		applicantId: String,
		deviceRegister: DeviceRegister,
		sdkToken: String
	) {
		val timestamp = System.currentTimeMillis()
		val signature = KeyUtil().sign("$timestamp:${deviceRegister.phoneNumber}") ?: return

		val requestBody = UntrustedDeviceIxsafenSubmitBody(
			phoneNumber = deviceRegister.phoneNumber,
			code = deviceRegister.authCode,
			countryCode = deviceRegister.countryCode,
			pubKey = KeyUtil().base64PublicKey(),
			timestamp = timestamp,
			signature = signature,
			applicantId = applicantId,
			sdkToken = sdkToken
		)

		api.postIxsafenRecovery(
			endpoint,
			requestBody,
			{
				AppManager.get().relaunch(false)
			},
			{
				deviceRecoveryCompletedSubject.onNext(
					DeviceRecoverySubmissionCompletedWithError(
						it
					)
				)
			}
		)
	}
}
