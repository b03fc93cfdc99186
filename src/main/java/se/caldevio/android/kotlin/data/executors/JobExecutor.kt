/*
 * Runs submitted tasks on one shared fixed pool of three threads; when all three are busy, further
 * tasks wait in the pool's queue.
 */
package se.caldevio.android.kotlin.data.executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import se.caldevio.android.kotlin.domain.executors.ThreadExecutor

object JobExecutor : ThreadExecutor {
	private const val THREAD_POOL = 3
	private val threadPoolExecutor: Executor = Executors.newFixedThreadPool(THREAD_POOL)

	override fun execute(runnable: Runnable) {
		threadPoolExecutor.execute(runnable)
	}
}
