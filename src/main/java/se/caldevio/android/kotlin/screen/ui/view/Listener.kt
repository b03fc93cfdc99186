/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package se.caldevio.android.kotlin.screen.ui.view

interface Listener {
    fun onValidationResult()
}
