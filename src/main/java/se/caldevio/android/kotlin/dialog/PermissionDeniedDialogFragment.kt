/*
 * Shows an alert after a permission denial, with texts looked up through Language. The positive
 * button opens the system app-details page for this package, and the negative button only closes
 * the alert. show uses a fixed tag without checking for an existing instance, so repeated calls
 * can stack dialogs.
 */
package se.caldevio.android.kotlin.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.util.Language

/**
 * Modal dialog shown after a permission is denied, offering to open the app settings.
 */
class PermissionDeniedDialogFragment : DialogFragment() {

    private val language : Language by inject()

    companion object {
        private const val TAG = "PermissionDeniedDialogFragment"

        fun show(fragmentManager: FragmentManager) {
            PermissionDeniedDialogFragment().show(fragmentManager, TAG)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(this.context)
            .setTitle(language.getString("android_permissions_alert_title"))
            .setMessage(language.getString("android_permissions_alert_message"))
            .setPositiveButton(language.getString("android_goto_app_settings")) { _, _ ->
                Intent().let { intent ->
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    // The "package:<name>" URI selects which app's details page opens. If the
                    // context is null when the button is clicked, no activity is started.
                    val uri: Uri = Uri.fromParts("package", this.context?.getApplicationContext()?.getPackageName(), null)
                    intent.data = uri
                    this.context?.startActivity(intent)
                }
            }
            .setNegativeButton(language.getString("cancel")) { _, _ -> }
            .create()
    }

}
