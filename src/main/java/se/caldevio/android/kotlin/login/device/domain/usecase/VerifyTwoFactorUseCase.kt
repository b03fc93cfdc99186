/*
 * Use case that sends the country code, phone number and entered two-factor code to the repository
 * and yields its JSON reply as a Single.
 */
package se.caldevio.android.kotlin.login.device.domain.usecase

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.SingleUseCase
import se.caldevio.android.kotlin.login.device.domain.repository.DeviceRegisterRepository

class VerifyTwoFactorUseCase(
        private val repository: DeviceRegisterRepository,
        threadExecutor: ThreadExecutor,
        postExecutionThread: PostExecutionThread
) : SingleUseCase<JsonObject, VerifyTwoFactorUseCase.Parameters>(threadExecutor, postExecutionThread) {

    /**
     * Nothing is checked here. An empty twoFactorCode, the form's default, is passed on as is.
     */
    public override fun buildUseCaseSingle(params: Parameters): Single<JsonObject> {
        return repository.verifyTwoFactor(params.countryCode, params.phoneNumber, params.twoFactorCode)
    }

    /**
     * Bundles the three strings the repository call needs. DeviceRegisterForm holds the same three
     * values, so callers can copy them from it.
     */
    data class Parameters(
            val countryCode: String,
            val phoneNumber: String,
            val twoFactorCode: String
    )
}
