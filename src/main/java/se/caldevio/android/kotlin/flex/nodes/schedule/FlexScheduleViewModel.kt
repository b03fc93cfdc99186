/*
 * Fetches a schedule configuration over a flex HTTP call and turns it into LiveData for the
 * fragment. reload and onBottomButtonPressed both go through loadConfig. That sets Loading, runs
 * the call and routes success to handleConfig and failure to an error state. handleConfig stores
 * the config, so a later button press can use the button's call. It then emits a one-shot
 * navigation, or a dialog or schedule, and finally the bottom button state.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.utils.SingleLiveEvent

class FlexScheduleViewModel(private val flexContext: FlexContext) : BaseViewModel() {

    private val _scheduleData = MutableLiveData<ScheduleData>()
    val scheduleData: LiveData<ScheduleData> = _scheduleData

    private val _flexNavigation = SingleLiveEvent<FlexNavigation>()
    val flexNavigation: LiveData<FlexNavigation> = _flexNavigation

    private val _bottomButtonState = MutableLiveData<BottomButtonState>()
    val bottomButtonState: LiveData<BottomButtonState> = _bottomButtonState

    /**
     * Null until the first successful load, so onBottomButtonPressed does nothing before then.
     */
    private var config: ScheduleConfig? = null

    fun reload(call: FlexHttpCall) {
        loadConfig(call)
    }

    fun onBottomButtonPressed() {
        config?.bottomButtonData?.call?.let {
            loadConfig(it)
        }
    }

    private fun loadConfig(call: FlexHttpCall) {
        _uiState.value = UIState.Loading
        call.execute(this@FlexScheduleViewModel, ScheduleConfig::class.java, flexContext, ::handleConfig) {
            _uiState.value = it.toUIError()
        }
    }

    private fun handleConfig(config: ScheduleConfig) {
        _uiState.value = UIState.Idle
        this.config = config
        // The first match wins: navigation beats dialog, and dialog beats schedule. For example, a
        // config with both a dialog and a schedule shows only the dialog. If all three are null,
        // scheduleData keeps its previous value.
        when {
            config.emptyScheduleNavigation != null -> _flexNavigation.value = config.emptyScheduleNavigation
            config.emptyScheduleDialog != null -> _scheduleData.value = config.emptyScheduleDialog
            config.schedule != null -> _scheduleData.value = config.schedule
        }
        // Set on every load whatever branch ran above: Visible when button data exists, otherwise
        // Hidden.
        _bottomButtonState.value = config.bottomButtonData?.run { BottomButtonState.Visible(this) }
            ?: BottomButtonState.Hidden
    }
}
