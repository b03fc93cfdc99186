package se.caldevio.android.kotlin.domain.usecases.base

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver

import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor

/**
 * A use case whose work is represented by a [Completable], subscribed on the thread executor
 * and observed on the post execution thread.
 */
abstract class CompletableUseCase<in Params>(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : BaseReactiveUseCase(threadExecutor, postExecutionThread) {

    /**
     * Builds a [Completable] which will be used when the current [CompletableUseCase] is executed.
     */
    abstract fun buildUseCaseCompletable(params: Params? = null): Completable

    /**
     * Executes the current use case.
     *
     * @param observer [DisposableCompletableObserver] which will be listening to the
     * completable build with
     * [buildUseCaseCompletable] method.
     * @param params Parameters (Optional) used to build/execute this use case.
     */
    fun execute(observer: DisposableCompletableObserver, params: Params? = null) {
        // Schedulers are applied here, so subclasses build plain completables without threading.
        val completable = buildUseCaseCompletableWithSchedulers(params)
        // Kept so dispose() cancels it; subscribeWith returns the observer itself.
        addDisposable(
            completable.subscribeWith(observer)
        )
    }

    /**
     * doOnError logs before the thread hops; subscribeOn runs the work on the executor, observeOn
     * delivers completion or error on the post-execution thread.
     */
    private fun buildUseCaseCompletableWithSchedulers(params: Params? = null): Completable {
        return buildUseCaseCompletable(params)
            .doOnError {
                it.printStackTrace()
            }
            .subscribeOn(threadExecutorScheduler)
            .observeOn(postExecutionThreadScheduler)
    }
}
