/*
 * Handles a failed image-picker request by showing a localized generic error on the fragment and
 * logging a remote warning; the throwable itself is neither shown nor logged.
 */
package se.caldevio.android.kotlin.screen.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

import se.caldevio.android.kotlin.common.log.RemoteLog

private class ImagePickerErrorConsumer(private val fragment: ScreenFragment) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        fragment.showError(
            fragment.language.getString("error"),
            fragment.language.getString("generic_error")
        )
        RemoteLog.w(
            fragment.TAG,
            "Failed to get file from request(image picker)"
        )
    }
}
