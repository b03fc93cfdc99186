/*
 * Contract for fragments that can ask for a toolbar and react to its button.
 */
package se.caldevio.android.kotlin.screen

interface ToolbarFragment {
    fun onToolbarButtonClicked()
    fun wantsToolbar(): Boolean
}
