/*
 * Wraps the repository's country lookup as a parameterless single-value use case, passing the
 * executors through to SingleUseCase unchanged.
 */
package se.caldevio.android.kotlin.countrypicker.domain.usecase

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.countrypicker.domain.model.AppCountryList
import se.caldevio.android.kotlin.countrypicker.domain.repository.CountryPickerRepository
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.SingleUseCase

class GetCountriesUseCase(
    private val repository: CountryPickerRepository,
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : SingleUseCase<AppCountryList, Unit>(threadExecutor, postExecutionThread) {

    /**
     * Params is Unit because the lookup takes no input; the repository's Single is returned as is,
     * so its value and errors reach the caller unaltered here.
     */
    override fun buildUseCaseSingle(params: Unit): Single<AppCountryList> = repository.getCountries()

}
