/*
 * Use case that loads the registration form from the repository. It hands the thread executor and
 * post-execution thread to the SingleUseCase base.
 */
package se.caldevio.android.kotlin.login.device.domain.usecase

import io.reactivex.rxjava3.core.Single

import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.SingleUseCase
import se.caldevio.android.kotlin.login.device.domain.model.DeviceRegisterForm
import se.caldevio.android.kotlin.login.device.domain.repository.DeviceRegisterRepository

class GetDeviceRegisterFormUseCase(
        private val repository: DeviceRegisterRepository,
        threadExecutor: ThreadExecutor,
        postExecutionThread: PostExecutionThread
) : SingleUseCase<DeviceRegisterForm, Unit>(threadExecutor, postExecutionThread) {

    /**
     * The form needs no input, hence Unit params.
     */
    public override fun buildUseCaseSingle(params: Unit): Single<DeviceRegisterForm> {
        // No operators are added, so the base class receives the repository's value or error
        // unchanged, including the error for an absent form.
        return repository.getDeviceRegisterForm()
    }
}
