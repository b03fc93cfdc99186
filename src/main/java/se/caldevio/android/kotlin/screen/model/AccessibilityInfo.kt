/*
 * Accessibility flags: header defaults to false, and headerLevel stays null unless given.
 */
package se.caldevio.android.kotlin.screen.model

data class AccessibilityInfo(
    val header: Boolean = false,
    val headerLevel: Int? = null
)
