package se.caldevio.android.kotlin.domain.usecases.base

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.DisposableSingleObserver

import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor

/**
 * A use case whose work is represented by a [Single], subscribed on the thread executor and
 * observed on the post execution thread.
 */
abstract class SingleUseCase<Result : Any, in Params>(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : BaseReactiveUseCase(threadExecutor, postExecutionThread) {

    /**
     * Builds the [Single] which will be used when the current [SingleUseCase] is executed.
     */
    protected abstract fun buildUseCaseSingle(params: Params): Single<Result>

    /**
     * Executes the current use case; the observer is kept so that [dispose] cancels it.
     */
    fun execute(observer: DisposableSingleObserver<Result>, params: Params) {
        val single = buildUseCaseSingle(params)
            .doOnError {
                it.printStackTrace()
            }
            .subscribeOn(threadExecutorScheduler)
            .observeOn(postExecutionThreadScheduler)
        addDisposable(single.subscribeWith(observer))
    }
}
