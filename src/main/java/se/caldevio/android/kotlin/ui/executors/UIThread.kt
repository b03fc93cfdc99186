package se.caldevio.android.kotlin.ui.executors

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread

/**
 * MainThread (UI Thread) implementation based on a [Scheduler]
 * which will execute action on the Android UI thread
 */
object UIThread : PostExecutionThread {
    /**
     * Resolved on every access rather than cached, and always the Android main-thread scheduler.
     */
    override val scheduler: Scheduler
        get() {
            return AndroidSchedulers.mainThread()
        }
}
