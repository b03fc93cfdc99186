/*
 * Holds top bar settings, here only whether it is transparent.
 */
package se.caldevio.android.kotlin.screen.model

data class ScreenTopBar(
    val transparent: Boolean
) {
}
