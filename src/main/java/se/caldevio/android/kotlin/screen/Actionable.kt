/*
 * Declares what a screen must provide to work with an ActionViewModel: the model, an optional
 * fragment, and handlers for its ScreenState and ViewState, plus shared integer request codes.
 */
package se.caldevio.android.kotlin.screen

import androidx.fragment.app.Fragment

import se.caldevio.android.kotlin.screen.event.ViewState

interface Actionable {
    var viewModel: ActionViewModel

    var fragment: Fragment?

    @Throws(ViewModelNotInitialisedException::class)
    fun instantiateViewModel(): ActionViewModel?

    fun handleScreenState(screenState: ActionViewModel.ScreenState)

    fun updateState(state: ViewState)
}

const val VIEW_ACTION_CODE = 11254
const val DISMISS_ACTION_CODE = 11255
const val SEARCH_STRING_RESULT_CODE = 11256
