/*
 * Lets a screen query, reset or make its toolbar transparent.
 */
package se.caldevio.android.kotlin.common.ui

interface ToolbarListener {
    fun isToolbarVisible(): Boolean
    fun resetToolbar()
    fun onTransparentToolbarNeeded()
}
