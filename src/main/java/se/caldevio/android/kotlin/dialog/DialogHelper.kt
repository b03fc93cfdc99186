/*
 * Builds and shows platform AlertDialogs for app-level events: forced updates, startup notices,
 * server subdomain switching, lost connection and rooted devices. Each method needs the Activity
 * that will host the dialog. Config and localized strings come from the Koin-injected
 * AppConfigManager and Language. A subdomain change is stored in AppConfigManager and takes effect
 * through AppManager.relaunch. After the no-connection dialog closes, a set subdomain first
 * prompts whether to clear it before relaunching.
 */
package se.caldevio.android.kotlin.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Process
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.EditText
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.launch.model.StartupMessage
import se.caldevio.android.kotlin.util.Language

class DialogHelper : KoinComponent {

    private val appConfigManager: AppConfigManager by inject()
    private val language: Language by inject()

    /**
     * optString returns "" for absent keys, so missing fields give empty titles or labels. The
     * dialog cannot be cancelled, so the user must either open the store URL or end the app's own
     * process.
     */
    fun displayOldVersionAlert(activity: Activity, error: JSONObject) {

        AlertDialog.Builder(activity)
            .setTitle(error.optString("alert_title"))
            .setMessage(error.optString("alert_message"))
            .setPositiveButton(error.optString("confirm_text")) { _, _ ->
                AppManager.get().launchGooglePlay(error.optString("confirm_url"))
            }
            .setNegativeButton(error.optString("terminate_app_text")) { _, _ ->
                Process.killProcess(Process.myPid())
            }
            .setCancelable(false)
            .show()
    }

    fun displayStartupMessage(activity: Activity, startupMessage: StartupMessage) {
        AlertDialog.Builder(activity)
            .setTitle(startupMessage.title)
            .setMessage(startupMessage.message)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(true)
            .show()
    }

    fun showChangeServerDialog(activity: Activity) {

        val alert = AlertDialog.Builder(activity)
        val input = EditText(activity).apply {
            setSingleLine()
        }
        alert.setView(input)

        // The text is stored as entered, including empty. clearSubdomainAndRelaunch later treats a
        // blank value as no custom subdomain.
        alert.setPositiveButton("OK") { _, _ ->
            appConfigManager.serverSubDomain = input.text.toString()
            AppManager.get().relaunch()
        }
        alert.setNegativeButton("Cancel") { dialog, _ ->
            dialog.cancel()
        }

        val dialog = alert.create()
        // The soft keyboard is asked to show as the dialog opens, and focus is moved to the field
        // once it is visible.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.setOnShowListener { input.requestFocus() }
        dialog.show()

        // AlertDialog only provides its buttons after show(), so the lookup comes after it. Enter
        // on key-up then acts like tapping OK and consumes the event.
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        input.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                button?.callOnClick()
                true
            } else false
        }
    }

    fun showNoConnection(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.no_connection_title))
            .setMessage(activity.getString(R.string.no_connection_msg))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { clearSubdomainAndRelaunch(activity) }
            .show()
    }

    fun displayRootedDeviceAlert(activity: Activity) {

        AlertDialog.Builder(activity)
            .setTitle(language.getString("rooted_device_alert_title"))
            .setMessage(language.getString("rooted_device_alert_message"))
            .setNegativeButton(language.getString("terminate_app_text")) { _, _ ->
                activity.finishAndRemoveTask()
            }
            .setCancelable(false)
            .show()
    }

    private fun clearSubdomainAndRelaunch(activity: Activity) {
        // A blank or empty subdomain skips the prompt and relaunches directly. Both buttons
        // relaunch, but only OK clears the stored subdomain first.
        appConfigManager.serverSubDomain.takeUnless { it.isBlank() }?.also { subDomain ->
            AlertDialog.Builder(activity)
                .setTitle("Reset custom subdomain")
                .setMessage("Currently using the $subDomain subdomain. Go back to production environment?")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    appConfigManager.clearServerSubdomain()
                    AppManager.get().relaunch()
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    AppManager.get().relaunch()
                }
                .show()
        } ?: AppManager.get().relaunch()
    }
}
