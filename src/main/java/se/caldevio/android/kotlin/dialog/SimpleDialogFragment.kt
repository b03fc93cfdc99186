/*
 * Shows a non-cancelable alert dialog with a title, a message and up to two buttons, all of which
 * arrive as strings in the fragment's arguments bundle written by show(). onCreateDialog copies
 * those arguments into the properties, builds the AlertDialog from them, and reports a button
 * press to a Listener with the fragment's tag and whether the positive button was chosen. After
 * the dialog exists, assigning a property also updates the live dialog's title, message or button
 * text.
 */
package se.caldevio.android.kotlin.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class SimpleDialogFragment : DialogFragment() {

    var title: String? = null
        set(value) {
            field = value
            (dialog as? AlertDialog)?.setTitle(value)
        }

    var message: String? = null
        set(value) {
            field = value
            (dialog as? AlertDialog)?.setMessage(value)
        }

    /**
     * Assigning null is ignored, so the previous button text is kept.
     */
    var positive: String? = null
        set(value) {
            if (value == null) {
                return
            }
            field = value
            (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.text = value
        }

    var negative: String? = null
        set(value) {
            field = value
            (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_NEGATIVE)?.text = value
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog has not been created yet, so these setters only store the values and their
        // live-dialog updates do nothing.
        title = arguments?.getString(TITLE)
        message = arguments?.getString(MESSAGE)
        positive = arguments?.getString(POSITIVE)
        negative = arguments?.getString(NEGATIVE)

        val builder = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)

        // Results go to the parent fragment if it listens, otherwise to the activity
        val listener = (parentFragment as? Listener) ?: (activity as? Listener)
        // A button is added only when its text is non-null, so callers pick one or two buttons by
        // passing their labels.
        positive?.let {
            builder.setPositiveButton(it) { _, _ ->
                (listener)?.onSimpleDialogResult(tag ?: "", true)
            }
        }
        negative?.let {
            builder.setNegativeButton(it) { _, _ ->
                (listener)?.onSimpleDialogResult(tag ?: "", false)
            }
        }
        // Back presses and outside touches do not dismiss the dialog.
        isCancelable = false
        return builder.create()
    }

    interface Listener {
        fun onSimpleDialogResult(tag: String, positive: Boolean)
    }

    companion object {
        /**
         * Bundle keys for the arguments; show() writes them and onCreateDialog reads them back.
         */
        private const val TITLE = "label"
        private const val MESSAGE = "message"
        private const val POSITIVE = "yes"
        private const val NEGATIVE = "no"
        /**
         * Passing the values as arguments lets onCreateDialog rebuild the same dialog when the
         * fragment is recreated. The tag names the fragment and is also the first value handed to
         * the listener, so one listener can tell its dialogs apart.
         */
        fun show(fragmentManager: FragmentManager, tag: String, title: String?, message: String? = null,
                 positive: String? = null, negative: String? = null) {
            val fragment = SimpleDialogFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(MESSAGE, message)
            bundle.putString(POSITIVE, positive)
            bundle.putString(NEGATIVE, negative)

            fragment.arguments = bundle
            fragment.show(fragmentManager, tag)
        }
    }
}
