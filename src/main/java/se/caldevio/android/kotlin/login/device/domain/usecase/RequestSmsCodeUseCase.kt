/*
 * Use case that asks the repository to send an SMS code for a country code and phone number. The
 * request is exposed as a Completable through the CompletableUseCase base.
 */
package se.caldevio.android.kotlin.login.device.domain.usecase

import io.reactivex.rxjava3.core.Completable

import java.security.InvalidParameterException

import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.CompletableUseCase
import se.caldevio.android.kotlin.login.device.domain.repository.DeviceRegisterRepository

class RequestSmsCodeUseCase(
        private val repository: DeviceRegisterRepository,
        threadExecutor: ThreadExecutor,
        postExecutionThread: PostExecutionThread
) : CompletableUseCase<RequestSmsCodeUseCase.Parameters>(threadExecutor, postExecutionThread) {

    public override fun buildUseCaseCompletable(params: Parameters?): Completable {
        // A null params becomes an InvalidParameterException emitted by the Completable rather
        // than thrown, so callers see it in onError. The two strings themselves are not checked.
        params ?: return Completable.error(InvalidParameterException())
        return repository.requestSmsCode(params.countryCode, params.phoneNumber)
    }

    data class Parameters(
            val countryCode: String,
            val phoneNumber: String
    )
}
