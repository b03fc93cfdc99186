/*
 * Shared base for reactive use cases. It turns the injected executor and post-execution thread
 * into Schedulers, and collects subscriptions so one dispose call cancels them all.
 */
package se.caldevio.android.kotlin.domain.usecases.base

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.core.component.KoinComponent

import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor

abstract class BaseReactiveUseCase(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : KoinComponent {
    /**
     * Schedulers.from wraps the executor, so subscribeOn runs work on its threads.
     */
    protected val threadExecutorScheduler: Scheduler = Schedulers.from(threadExecutor)
    protected val postExecutionThreadScheduler: Scheduler = postExecutionThread.scheduler
    private val disposables = CompositeDisposable()

    open fun dispose() {
        // Once disposed, the composite stays disposed, and any later addDisposable disposes its
        // argument at once.
        if (!disposables.isDisposed) disposables.dispose()
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
