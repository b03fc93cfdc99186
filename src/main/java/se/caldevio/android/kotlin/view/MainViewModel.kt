/*
 * Shows the action bar before every forward navigation, then runs the inherited FlexViewModel
 * navigation.
 */
package se.caldevio.android.kotlin.view

import se.caldevio.android.kotlin.flex.FlexViewModel
import se.caldevio.android.kotlin.flex.models.FlexNavigation

class MainViewModel : FlexViewModel() {

    override fun navigateForward(navigation: FlexNavigation.Forward) {
        showActionBar()
        super.navigateForward(navigation)
    }
}
