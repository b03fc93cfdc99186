/*
 * Executor type that use cases wrap into an RxJava Scheduler for subscribing.
 */
package se.caldevio.android.kotlin.domain.executors

import java.util.concurrent.Executor

interface ThreadExecutor : Executor
