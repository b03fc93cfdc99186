/*
 * Contract for running a callback repeatedly at a fixed interval until stopped.
 */
package se.caldevio.android.kotlin.timer

import java.util.concurrent.TimeUnit

interface IntervalTimer {
    fun start(interval: Long, timeUInt: TimeUnit, onRunCallback: () -> Unit)
    fun stop()
}
