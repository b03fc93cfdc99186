/*
 * Runs a callback repeatedly with Observable.interval, so start(5, TimeUnit.SECONDS) fires at 5s,
 * 10s and onward, delivered on the PostExecutionThread's scheduler; the one stored Disposable lets
 * start replace a running timer and stop cancel it.
 */
package se.caldevio.android.kotlin.timer

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor

class IntervalTimerImpl constructor(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread,
) : IntervalTimer {
    private var intervalObservable: Disposable? = null

    override fun start(interval: Long, timeUnit: TimeUnit, onRunCallback: () -> Unit) {
        // Cancels any earlier timer first, so repeated start calls never stack callbacks.
        intervalObservable?.dispose()
        intervalObservable = Observable.interval(interval, timeUnit)
            .observeOn(postExecutionThread.scheduler)
            .subscribeOn(Schedulers.from(threadExecutor))
            .subscribe {
                onRunCallback()
            }
    }

    override fun stop() {
        intervalObservable?.dispose()
        // Null marks no timer running, so later stop calls skip dispose.
        intervalObservable = null
    }
}
