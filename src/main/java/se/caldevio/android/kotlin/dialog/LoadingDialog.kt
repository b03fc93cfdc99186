/*
 * Loading dialog using the LoadingDialog style that back press and outside taps cannot close, so
 * the caller must dismiss it.
 */
package se.caldevio.android.kotlin.dialog

import android.app.Dialog
import android.content.Context
import se.caldevio.android.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {

    init {
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
    }
}
