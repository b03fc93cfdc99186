/*
 * Tracks how long the app stays in the foreground without a reset and publishes the result as
 * LiveData of IdleStatus. The instance registers itself with the process lifecycle, so the timer
 * starts when the app comes to the foreground and stops when it goes to the background. startTimer
 * arms a one-shot java.util.Timer only when a session exists and both the config flag and the
 * local isEnabled flag are on. When the task fires, it posts Idle with the configured countdown
 * and releases the timer. startTimer, stopTimer and the task all share idleTimer under the
 * instance lock.
 */
package se.caldevio.android.kotlin.idletimer

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.Timer
import java.util.TimerTask
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.module.Module
import org.koin.dsl.module
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.bankid.BankIdController

class IdleTimer : KoinComponent, DefaultLifecycleObserver {

    companion object {
        val module: Module = module {
            single { IdleTimer() }
        }
    }

    private val appConfigManager: AppConfigManager by inject()

    private val _isUserIdle = MutableLiveData<IdleStatus>()
    val isUserIdle: LiveData<IdleStatus> get() = _isUserIdle
    private var isEnabled = true

    private var idleTimer: Timer? = null

    /**
     * Lifecycle.addObserver must run on the main thread, but the instance may be built on any
     * thread, so the call is posted to the main looper.
     */
    init {
        Handler(Looper.getMainLooper()).post {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        startTimer()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        stopTimer()
    }

    fun restartTimer() {
        _isUserIdle.postValue(IdleStatus.NotIdle)
        stopTimer()
        startTimer()
    }

    @Synchronized
    fun startTimer() {
        // Starting while a timer is already pending does nothing, so onStart and enable do not
        // stack timers; restartTimer calls stopTimer first to force a fresh countdown.
        if (idleTimer != null) {
            return
        }

        if (Session.getInstance().hasSessionId()) {
            val appConfig = appConfigManager.config
            // The flag and the delay are both read from the BankID-specific config fields when
            // BankID is installed, and from the plain fields otherwise.
            val isIdleTimerEnabled =
                if (BankIdController.isBankIDInstalled()) {
                    appConfig.idleTimerEnabledBankId
                } else {
                    appConfig.idleTimerEnabled
                }

            val shouldDetectIdle = isIdleTimerEnabled && isEnabled

            if (shouldDetectIdle) {
                val idleTime = if (BankIdController.isBankIDInstalled()) {
                    appConfig.idleTimeBankId
                } else {
                    appConfig.idleTime
                }

                _isUserIdle.postValue(IdleStatus.NotIdle)

                // idleTime is in seconds, so an idleTime of 300 schedules the task 300000 ms
                // later.
                idleTimer = Timer().apply {
                    // start the timer for the given inactivity time
                    schedule(
                        object : TimerTask() {
                            override fun run() = synchronized(this@IdleTimer) {
                                // A task that already started running can wait on the lock while
                                // stopTimer and startTimer replace the timer, so it posts only if
                                // its own Timer is still the current one.
                                if (idleTimer !== this@apply) return
                                // this code will run after the idle time given
                                // in the config, seconds.
                                _isUserIdle.postValue(IdleStatus.Idle(appConfig.idleTimeCountdown))
                                // The timer does not re-arm itself; a new countdown needs another
                                // startTimer call.
                                stopTimer()
                            }
                        },
                        idleTime * 1000,
                    )
                }
            }
        } else {
            // With no session, no timer is armed and the status is reset to NotIdle.
            _isUserIdle.postValue(IdleStatus.NotIdle)
        }
    }

    @Synchronized
    fun stopTimer() {
        // Setting the field to null afterwards is what lets the guard in startTimer arm a new
        // timer.
        idleTimer?.cancel()
        idleTimer?.purge()
        idleTimer = null
    }

    fun disable() {
        isEnabled = false
        stopTimer()
    }

    fun enable() {
        isEnabled = true
        startTimer()
    }

    sealed class IdleStatus {
        data object NotIdle : IdleStatus()

        /**
         * countdown is copied from appConfig.idleTimeCountdown at the moment the timer fires.
         */
        data class Idle(val countdown: Long) : IdleStatus()
    }
}
