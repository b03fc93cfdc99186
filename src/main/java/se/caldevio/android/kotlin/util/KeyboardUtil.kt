/*
 * Shows and hides the soft keyboard through the system InputMethodManager. It takes the window
 * token either from an activity's focused view or from a given view.
 */
package se.caldevio.android.kotlin.util

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import se.caldevio.android.kotlin.KryApplication

object KeyboardUtil {

    fun hideKeyboard(activity: Activity?) {
        val view: View? = activity?.currentFocus
        // Without a focused view there is no window token to hide against, so nothing happens.
        if (view != null && view.windowToken != null) {
            (activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)?.run {
                hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    fun hideKeyboard(view: View) {
        val imm = KryApplication.appContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0);
    }

    fun showKeyboard(view: View?) {
        view?.requestFocus()
        val imm = KryApplication.appContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        (view as? EditText)?.let {
            // Places the cursor after the existing text once the keyboard has been requested.
            it.setSelection(it.text.length)
        }
    }
}
