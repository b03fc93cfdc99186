/*
 * Passes Intents from a caller to observers through LiveData, exposed only as read-only so
 * observers cannot post.
 */
package se.caldevio.android.kotlin.screen

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import se.caldevio.android.kotlin.common.ui.BaseViewModel

class NewIntentViewModel : BaseViewModel() {

    private val _intent = MutableLiveData<Intent>()

    val intent: LiveData<Intent>
        get() = _intent

    fun delegateIntent(intent: Intent) {
        // postValue hands the value to the main thread, so several posts before it runs reach
        // observers only as the last one.
        _intent.postValue(intent)
    }
}
