/*
 * Tells the user that video meeting permissions were denied and offers to open the permissions
 * screen. All texts come from the injected Language by key. Yes calls AppManager to launch that
 * screen, and no just closes the dialog.
 */
package se.caldevio.android.kotlin.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.util.Language

class VideoMeetingPermissionsDeniedDialogFragment : DialogFragment() {

    /**
     * Resolved from Koin lazily, on first use in onCreateDialog.
     */
    private val language: Language by inject<Language>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context)
                .setTitle(language.getString("android_meeting_permissions_title"))
                .setMessage(language.getString("android_meeting_permissions_message"))
                .setPositiveButton(language.getString("yes")) { _, _ -> AppManager.get().launchPermissionsScreen(context) }
                .setNegativeButton(language.getString("no")) { _, _ -> }
                .create()
    }

    companion object {

        const val TAG = "VideoMeetingPermissionDeniedDialogFragment"

        fun show(fragmentManager: FragmentManager) {
            // Does nothing if a fragment with this tag is already in the manager, so repeated
            // calls do not stack copies of the dialog.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            VideoMeetingPermissionsDeniedDialogFragment().show(fragmentManager, TAG)
        }
    }

}
