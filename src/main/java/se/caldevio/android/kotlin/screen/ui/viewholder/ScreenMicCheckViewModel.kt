/*
 * Bridges microphone amplitude readings to the mic-check part. setup copies the part's timeout
 * onto the monitor, keeps the input id and listener, and startMicMonitor registers this model as
 * the monitor's listener. Each reading goes to the UI as an AmplitudeChange action and to the
 * input listener as an InputEvent. A soundDetected flag, shared by readings, setup and the timeout
 * callback, posts SoundDetected on the first positive reading and blocks TimeOut after that. The
 * monitor is stopped when the model is cleared.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.screen.model.MicCheckPart
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.util.MicMonitor
import se.caldevio.android.utils.SingleLiveEvent

class ScreenMicCheckViewModel : ViewModel(), MicMonitor.Listener, ScreenInputEvent, KoinComponent {

    override var inputEventListener: ScreenInputEvent.Listener? = null

    private var inputId: String? = null

    var permissionAlreadyDenied = false

    /**
     * Set on the first positive amplitude and never reset, so a view bound again later still
     * learns of the earlier detection through setup.
     */
    private var soundDetected = false

    private val micMonitor: MicMonitor by inject()

    sealed class UIAction {
        data class AmplitudeChange(val amplitude: Float) : UIAction()
        object SoundDetected : UIAction()
        object TimeOut : UIAction()
    }

    private val _uiAction = SingleLiveEvent<UIAction>()
    val uiAction: LiveData<UIAction> get() = _uiAction


    /**
     * Reposting SoundDetected here lets a view bound after detection restore that state.
     */
    fun setup(part: MicCheckPart, inputEventListener: ScreenInputEvent.Listener?) {
        micMonitor.softTimeOut = part.timeOut
        inputId = part.inputId
        this.inputEventListener = inputEventListener

        if (soundDetected) {
            _uiAction.postValue(UIAction.SoundDetected)
        }
    }

    fun startMicMonitor() {
        micMonitor.startAmplitudeMonitor(this)
    }

    override fun onCleared() {
        micMonitor.stopAmplitudeMonitor()

        super.onCleared()
    }

    /**
     * From Mic monitor
     */
    override fun onReadAmplitude(amplitude: Float) {
        _uiAction.postValue(UIAction.AmplitudeChange(amplitude))

        // Readings that arrive while inputId is null, before setup, reach only the UI.
        inputId?.let {
            inputEventListener?.onInputUpdate(
                InputEvent(
                    inputId = it,
                    value = amplitude,
                    isExclusive = false
                )
            )
        }

        // Only a value above zero counts. For readings 0, 0, 0.3, 0.5, SoundDetected is posted
        // once, at 0.3.
        if (!soundDetected && amplitude > 0) {
            soundDetected = true

            _uiAction.postValue(UIAction.SoundDetected)
        }
    }

    override fun onSoftTimeout() {
        // A timeout that arrives after any sound was detected posts nothing.
        if (!soundDetected) {
            _uiAction.postValue(UIAction.TimeOut)
        }
    }
}
