/*
 * Supplies the RxJava Scheduler on which use case results are observed.
 */
package se.caldevio.android.kotlin.domain.executors

import io.reactivex.rxjava3.core.Scheduler

interface PostExecutionThread {
    val scheduler: Scheduler
}
