/*
 * Shows a two-button confirmation dialog whose texts come from fragment arguments and reports the
 * user's choice to the host activity. Callers go through the companion show, which packs the texts
 * into a Bundle; onCreateDialog unpacks them and wires both buttons to Listener, passing the
 * fragment's tag.
 */
package se.caldevio.android.kotlin.countrypicker.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.util.Language

class ChangeCountryDialogFragment : DialogFragment() {
	/**
	 * The host activity implements this; positive is true for the positive button and false for
	 * cancel.
	 */
	interface Listener {
		fun onChangeCountryDialogResult(tag: String?, positive: Boolean)
	}

	companion object {
		private const val TITLE = "title"
		private const val DESCRIPTION = "description"
		private const val POSITIVE_BUTTON = "positive_button"

		/**
		 * Texts travel as arguments rather than constructor parameters so the system can rebuild
		 * the fragment with them after recreation; tag tells the listener which dialog answered.
		 */
		fun show(
			fragmentManager: FragmentManager,
			tag: String,
			title: String,
			description: String,
			positiveButtonText: String
		) {
			val fragment = ChangeCountryDialogFragment()

			val bundle = Bundle()
			bundle.putString(TITLE, title)
			bundle.putString(DESCRIPTION, description)
			bundle.putString(POSITIVE_BUTTON, positiveButtonText)
			fragment.arguments = bundle
			fragment.show(fragmentManager, tag)
		}
	}

	private val language: Language by inject()

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val title: String? = arguments?.getString(TITLE, "")
		val description: String? = arguments?.getString(DESCRIPTION, "")
		val positiveButton: String? = arguments?.getString(POSITIVE_BUTTON, "")

		val fragment = this

		return AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(description)
			.setPositiveButton(positiveButton) { _, _ ->
				val listener = fragment.activity as? Listener
				listener?.onChangeCountryDialogResult(fragment.tag, true)
			}
			.setNegativeButton(language.getString("cancel")) { _, _ ->
				val listener = fragment.activity as? Listener
				listener?.onChangeCountryDialogResult(fragment.tag, false)
			}
			.create()
	}
}
