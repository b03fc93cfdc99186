package se.caldevio.android.kotlin.screen

import androidx.fragment.app.Fragment

import se.caldevio.android.kotlin.screen.event.ViewState

/**
 * Implemented by screens that create an ActionViewModel and react to its ScreenState and
 * ViewState.
 */
interface Actionable {
    var viewModel: ActionViewModel

    var fragment: Fragment?

    @Throws(ViewModelNotInitialisedException::class)
    fun instantiateViewModel(): ActionViewModel?

    fun handleScreenState(screenState: ActionViewModel.ScreenState)

    fun updateState(state: ViewState)
}
