/*
 * Shows a non-cancelable dialog built from arguments stored as JSON in the fragment's Bundle under
 * one key. The companion's show stores the parent, writes Args as JSON and shows the fragment.
 * onCreateDialog reads the args back lazily and builds an IconDialog from the data. A tapped
 * button's action is passed to the parent before the dialog is dismissed. Missing args or missing
 * data are logged remotely and produce an empty AlertDialog.
 */
package se.caldevio.android.kotlin.dialog.icondialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.BaseActionDialog
import se.caldevio.android.kotlin.screen.model.action.AlertAction

private const val VIEW_PARAMS = "VIEW_PARAMS"

class IconDialogFragment : BaseActionDialog() {

    /**
     * Parsed once, on first access; null when there are no arguments or the key holds no string.
     */
    private val args: Args? by lazy {
        Args.fromArgs(arguments)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (args == null) {
            return onError("IconDialogFragment missing args.")
        }
        // A null args was handled above, so reaching the fallback below means iconDialogData is
        // null.
        args?.iconDialogData?.let { iconDialogData ->
            val builder = IconDialog.Builder(requireContext())
                .setTitle(iconDialogData.title)
                .setMessage(iconDialogData.message)
                .setIcon(iconDialogData.image)
                .setOrientation(iconDialogData.orientation)
                .setButtonList(iconDialogData.items) { buttonAction: AlertAction.Item ->
                    parent?.handleDialogAction(buttonAction.action)
                    // The parent handles the action before the dialog closes; if parent is null,
                    // the dialog is only dismissed.
                    dismiss()
                }
            // Back presses and outside touches do not close the dialog, so only a button can close
            // it.
            isCancelable = false
            return builder.create()
        }
        return onError("Failed to IconDialogFragment from $args")
    }

    private fun onError(reason: String): Dialog {
        RemoteLog.e("icon_dialog_fragment", reason)
        return AlertDialog.Builder(activity).create()
    }


    companion object {
        fun show(
            activity: Activity?,
            parent: BaseActionDialog.DialogParent,
            args: Args,
        ) {
            // A null or non-AppCompat activity returns without showing anything, because
            // supportFragmentManager is needed.
            val activity1 = activity as? AppCompatActivity ?: return
            val iconDialogFragment: IconDialogFragment = IconDialogFragment().also {
                it.parent = parent
                val bundle = Bundle().apply {
                    putString(VIEW_PARAMS, args.toJsonString())
                }
                it.arguments = bundle
            }
            iconDialogFragment.show(activity1.supportFragmentManager, "icon_dialog_fragment")
        }

        data class Args(
            val resource: String,
            val iconDialogData: AlertAction.Data?,
        ) {
            fun toJsonString(): String {
                return GsonInstance.default.toJson(this)
            }

            companion object {
                fun fromArgs(arguments: Bundle?): Args? {
                    return arguments?.getString(VIEW_PARAMS, null)?.let { fromJsonString(it) }
                }

                fun fromJsonString(jsonString: String): Args {
                    return GsonInstance.default.fromJson(jsonString, Args::class.java)
                }
            }
        }
    }


}
