/*
 * Direction of a navigation step; the modal activity passes FORWARD when setting up its toolbar.
 */
package se.caldevio.android.kotlin.flex

enum class NavigationDirection {
    FORWARD, BACKWARD
}
