/*
 * Whether the image picker is currently open (Started) or closed (Ended).
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

sealed class ImagePickerState {
    data object Started : ImagePickerState()
    data object Ended : ImagePickerState()
}
