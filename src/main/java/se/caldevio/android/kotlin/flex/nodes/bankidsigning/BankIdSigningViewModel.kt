/*
 * Runs the BankID signing exchange. The start call returns a launch URL and a poll call, and the
 * poll call is then repeated on a timer until it reports success, fails or runs out of attempts.
 * Results reach the fragment through two LiveData streams: uiAction for launch, unavailable and
 * finish events, and uiState for idle, loading and error. Polling follows the fragment's resume
 * and pause through pollerDisposable, which is non-null only while a poll timer is subscribed.
 */
package se.caldevio.android.kotlin.flex.nodes.bankidsigning

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.login.bankid.BankIdController

class BankIdSigningViewModel
internal constructor(
    call: FlexHttpCall,
    private val flexContext: FlexContext,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread,
    private val config: Config = Config()
) : BaseViewModel() {
    // Set only by a successful start call; onResume checks isInitialized before polling.
    private lateinit var startData: StartData
    private var pollerDisposable: Disposable? = null

    private val _uiAction = MutableLiveData<UIAction>()
    val uiAction: LiveData<UIAction>
        get() = _uiAction

    init {
        _uiState.value = UIState.Idle
        call.execute(this, StartData::class.java, flexContext, {
            startData = it
            // With BankID installed, polling does not start here but on the next onResume after
            // startData is set; without BankID, polling starts at once.
            _uiAction.value = if (BankIdController.isBankIDInstalled()) {
                UIAction.LaunchBankId(startData.startUrl)
            } else {
                startPolling()
                UIAction.BankIdUnavailable
            }
        }, {
            _uiState.value = it.toUIError()
        })
    }

    fun onResume() {
        // Together these checks prevent a second timer and any poll before the start call has
        // answered.
        if (pollerDisposable == null && this::startData.isInitialized)
            startPolling()
    }

    fun onPause() {
        stopPolling()
    }

    private fun stopPolling() {
        pollerDisposable?.dispose()
        // Cleared so that a later onResume can start a fresh timer.
        pollerDisposable = null
    }

    private fun startPolling() {
        // With the default Config, the first poll fires after 100 ms and the 30th after 100 + 29 ×
        // 2000 = 58100 ms. If no poll reports success or an error, the stream completes and
        // uiState gets an unknown error.
        pollerDisposable = Observable.interval(config.initialDelay, config.interval, TimeUnit.MILLISECONDS)
            .take(config.times)
            .map {
                startData.pollCall.execute(this, PollResult::class.java, flexContext, {
                    // Any other status keeps the timer running until the next tick.
                    if (it.status == PollResult.Status.SUCCESS) {
                        _uiAction.value = UIAction.Finish(it.completionNavigation)
                        stopPolling()
                    }
                }, {
                    _uiState.value = it.toUIError()
                    stopPolling()
                })
            }
            // All polls used up without being stopped
            .doOnComplete { _uiState.postValue(APIError.unknown.toUIError()) }
            .observeOn(Schedulers.from(threadExecutor))
            .subscribeOn(postExecutionThread.scheduler)
            .subscribe()
    }

    private class StartData(val startUrl: String, val pollCall: FlexHttpCall)

    class PollResult(val status: Status, val completionNavigation: FlexNavigation?) {
        /**
         * Only the JSON value success is mapped to a constant.
         */
        enum class Status { @SerializedName("success") SUCCESS; }
    }

    // initialDelay and interval are in milliseconds; times is a count of polls.
    class Config(val initialDelay: Long = 100L, val interval: Long = 2000L, val times: Long = 30L)

    sealed class UIAction {
        object BankIdUnavailable : UIAction()
        class LaunchBankId(val url: String) : UIAction()
        class Finish(val navigation: FlexNavigation? = null) : UIAction()
    }
}
