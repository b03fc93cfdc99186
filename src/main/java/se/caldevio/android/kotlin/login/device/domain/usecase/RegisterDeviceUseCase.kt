/*
 * Use case that submits a filled DeviceRegisterForm through the repository and yields the JSON
 * reply as a Single. The form is wrapped in Parameters to fit the SingleUseCase type arguments.
 */
package se.caldevio.android.kotlin.login.device.domain.usecase

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.SingleUseCase
import se.caldevio.android.kotlin.login.device.domain.model.DeviceRegisterForm
import se.caldevio.android.kotlin.login.device.domain.repository.DeviceRegisterRepository

class RegisterDeviceUseCase(
        private val repository: DeviceRegisterRepository,
        threadExecutor: ThreadExecutor,
        postExecutionThread: PostExecutionThread
) : SingleUseCase<JsonObject, RegisterDeviceUseCase.Parameters>(threadExecutor, postExecutionThread) {

    /**
     * Params is non-null here, and the form is forwarded whole, including userDetailsForm, which
     * may be null.
     */
    public override fun buildUseCaseSingle(params: Parameters): Single<JsonObject> {
        return repository.registerDevice(params.deviceRegisterForm)
    }

    data class Parameters(
            val deviceRegisterForm: DeviceRegisterForm
    )
}
