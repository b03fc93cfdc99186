package se.caldevio.android.kotlin.search.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenViewModel

/**
 * The results screen of a search: an input the user sets on it is the search's answer.
 */
class SearchResultsViewModel(flexContext: FlexContext) : ScreenViewModel(flexContext) {

    /**
     * A value chosen on the results screen.
     */
    class Answer(val value: Any, val inputId: String)

    private val _data = MutableLiveData<Answer>()
    val data: LiveData<Answer>
        get() = _data

    override fun onInputUpdate(inputEvent: InputEvent) {
        super.onInputUpdate(inputEvent)
        inputEvent.value?.let { _data.value = Answer(it, inputEvent.inputId) }
    }
}
