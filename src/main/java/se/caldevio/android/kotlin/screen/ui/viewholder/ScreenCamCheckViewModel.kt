/*
 * Exposes a one-shot event that is false after creation and becomes true when the view model is
 * cleared. Observers can use it to learn when their state must be reset.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import se.caldevio.android.utils.SingleLiveEvent

class ScreenCamCheckViewModel : ViewModel() {

    private val _needsToBeCleared = SingleLiveEvent<Boolean>()
    val needsToBeCleared: LiveData<Boolean> = _needsToBeCleared

    init {
        _needsToBeCleared.postValue(false)
    }

    override fun onCleared() {
        // Posted before the base cleanup runs.
        _needsToBeCleared.postValue(true)
        super.onCleared()
    }
}
