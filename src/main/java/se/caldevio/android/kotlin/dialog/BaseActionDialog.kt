/*
 * Base for dialogs that report an Action to a DialogParent. Subclasses assign parent, and
 * onDestroy clears it so no host reference outlives the dialog.
 */
package se.caldevio.android.kotlin.dialog

import androidx.fragment.app.DialogFragment
import se.caldevio.android.kotlin.screen.model.action.Action

abstract class BaseActionDialog : DialogFragment() {

    protected var parent: DialogParent? = null

    override fun onDestroy() {
        parent = null
        super.onDestroy()
    }

    interface DialogParent {

        fun handleDialogAction(action: Action)
    }
}
