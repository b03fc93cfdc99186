/*
 * Image upload view states; Enabled is set at construction when an upload endpoint exists.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

sealed class ImageUploadViewState {
    data object Hidden : ImageUploadViewState()
    data object Shown : ImageUploadViewState()
    data object Enabled : ImageUploadViewState()
}
