/*
 * Shows an HTML consent text in a dialog with a single closing button. show packs the text and the
 * button label into the arguments. onCreateDialog reads them back, inflates the layout, sets up
 * the web view and builds the alert dialog around it.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import se.caldevio.android.databinding.ConsentInfoDetailDialogViewBinding
import se.caldevio.android.kotlin.util.loadWithFonts

class ConsentDetailsFragment : DialogFragment() {

    private var _binding: ConsentInfoDetailDialogViewBinding? = null
    /**
     * Throws if read before onCreateDialog or after onDestroyView, since _binding is only set
     * between those two calls.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = ConsentInfoDetailDialogViewBinding.inflate(layoutInflater)

        // A missing arguments bundle and a null label both fall back to "close".
        val dialogClose = arguments?.getString(CLOSE) ?: "close"
        val htmlString = arguments?.getString(INFO)

        val builder = AlertDialog.Builder(activity)
        builder.setView(binding.root)

        binding.webView.settings.javaScriptEnabled = false
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        binding.webView.isHapticFeedbackEnabled = false
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        binding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // With no text the web view is left empty, but the dialog still opens.
        if(htmlString != null)
            binding.webView.loadWithFonts(htmlString)

        builder.setPositiveButton(dialogClose) { _, _ ->
            dismiss()
        }

        setCancelable(true)

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val CLOSE = "close"
        private const val INFO = "info"

        fun show(fragmentManager: FragmentManager, tag: String, info: String? = null, positive: String? = null) {
            ConsentDetailsFragment().apply {
                arguments = Bundle().apply {
                    // The keys are written as literals and must stay equal to INFO and CLOSE, or
                    // onCreateDialog reads null for them.
                    putString("info", info)
                    putString("close", positive)
                }
            }.show(fragmentManager, tag)
        }
    }
}
