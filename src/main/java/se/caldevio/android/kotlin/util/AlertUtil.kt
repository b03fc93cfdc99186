/*
 * Shows simple alert dialogs on an Activity and reports the user's choice through callbacks. Each
 * display method casts its context to Activity and skips the dialog when that activity is
 * finishing; displayTwoOptionsAlert then answers false instead. Error texts and the yes/no labels
 * come from the injected Language strings, and failures are logged through RemoteLog rather than
 * thrown.
 */
package se.caldevio.android.kotlin.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.log.RemoteLog

object AlertUtil : KoinComponent {
    private val language: Language by inject()

    fun displayError(context: Context, error: ErrorType) {
        try {
            // error_messages is a JSON object keyed by ErrorType.value, each entry holding title
            // and msg; invalid JSON or a missing key throws JSONException, which is logged and no
            // dialog appears.
            val errorMap = JSONObject(language.getString("error_messages"))
            val errorObject = errorMap.getJSONObject(error.value)
            // The cast requires an Activity; any other Context throws ClassCastException, which
            // this catch does not handle.
            if (!(context as Activity).isFinishing) {
                val adb = AlertDialog.Builder(context)
                // optString yields an empty string when title or msg is absent.
                adb.setTitle(errorObject.optString("title"))
                adb.setMessage(errorObject.optString("msg"))
                adb.setPositiveButton(android.R.string.yes, null)
                adb.show()
            }
        } catch (e: JSONException) {
            RemoteLog.e("ALERT", "Could not display error alert", e)

        }
    }

    /**
     * Display basic popup in current context.
     */
    fun displayAlert(context: Context, title: String?, message: String?) {
        if (!(context as Activity).isFinishing) {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * Send callback when the alert is confirmed
     */
    fun displayAlert(context: Context?, title: String?, message: String?, callback: (Boolean?) -> Unit) {
        // The callback always receives null; it only signals that the positive button was pressed.
        if (!(context as Activity).isFinishing) {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    callback(null)
                }
                .show()
        }
    }

    /**
     * Send callback with boolean value for confirmation boxes etc
     */
    fun displayTwoOptionsAlert(
        context: Context,
        title: String?,
        message: CharSequence?,
        callback: (Boolean) -> Unit
    ) {
        if (!(context as Activity).isFinishing) {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(language.getString("yes")) { _, _ ->
                    callback(true)
                }
                .setNegativeButton(language.getString("no")) { _, _ ->
                    callback(false)
                }
                .show()
        } else {
            // A finishing activity shows nothing, so the caller is told the answer was no.
            callback(false)
        }
    }

    fun safeDismissDialog(dialog: Dialog) {
        try {
            // Any exception from dismiss is logged instead of propagated.
            dialog.dismiss()
        } catch (exception: Exception) {
            RemoteLog.e("safeDismissDialog", exception.message, exception)
        }
    }

    /**
     * value is the key looked up in the error_messages JSON.
     */
    enum class ErrorType(var value: String) {
        GENERAL("general"),
        LOGIN("login"),
        CALENDAR("calendar"),
        CONFIRMATION("confirmation")
    }
}
