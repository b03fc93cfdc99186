/*
 * Pairs a Uri with one of three progress states: loading, success or error.
 */
package se.caldevio.android.kotlin.screen.event

import android.net.Uri

data class DeleteFinishActionEvent(
    val state: State,
    val url: Uri
) {
    enum class State { LOADING, SUCCESS, ERROR }
}
