/*
 * Choice between showing practices on a map or as a list.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector

enum class DisplayMode {
    MAP,
    LIST
}
