/*
 * Shows a splash dialog whose content comes from Splash data passed as JSON in the fragment
 * arguments, and tells the hosting activity when a timed delay has run out. show() serializes the
 * data, marks the fragment non-cancelable and adds it at once. The data is parsed lazily the first
 * time it is needed. onCreateDialog builds the SplashDialog from it. onResume starts a countdown
 * of autoDismissTime milliseconds and onPause cancels it. When the countdown ends, the fragment
 * does not dismiss itself; it only calls didFinish on the activity, and only if the activity
 * implements Listener.
 */
package se.caldevio.android.kotlin.flex.nodes.splash

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import se.caldevio.android.R
import se.caldevio.android.databinding.FlexSplashDialogBinding
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.util.AnimationUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

class FlexSplashDialogFragment : DialogFragment() {
    /**
     * Kept so that onPause, and the tick itself, can cancel the pending countdown; each resume
     * replaces it.
     */
    var timer: Disposable? = null

    /**
     * Read from the arguments bundle rather than a field, so the same data is available again when
     * the fragment is recreated.
     */
    private val splash by lazy {
        val jsonText = arguments?.getString(ARGS)
        GsonInstance.default.fromJson(jsonText, FlexFragmentData.Splash::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = FlexSplashDialogBinding.inflate(layoutInflater)
        return SplashDialog(binding, requireContext(), splash)
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the full delay, so a pause does not shorten it: with 3000 ms,
        // pausing after 2000 ms means waiting another 3000 ms after resuming.
        startTimer(splash.autoDismissTime)
    }

    private fun startTimer(duration: Long) {
        timer = Observable.timer(duration, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Disposes its own subscription; closing the dialog is left to the listener.
                timer?.dispose()
                (activity as? Listener)?.didFinish(dialog, splash)
            }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here stops didFinish from firing while the fragment is not in the foreground.
        timer?.dispose()
    }

    interface Listener {
        fun didFinish(dialog: Dialog?, data: FlexFragmentData.Splash)
    }

    companion object {
        const val ARGS = "args"
        const val TAG = "tag"

        fun show(fragmentManager: FragmentManager, data: FlexFragmentData.Splash) {
            FlexSplashDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS, GsonInstance.default.toJson(data))
                }
                isCancelable = false
                // showNow commits at once, so the fragment is already added when show() returns.
                showNow(fragmentManager, TAG)
            }
        }
    }

    class SplashDialog(
        val binding: FlexSplashDialogBinding,
        context: Context,
        splash: FlexFragmentData.Splash
    ) : Dialog(context, R.style.SplashDialog) {

        init {
            setContentView(binding.root)
            binding.flexSplashTitle.setXMLAttributedText(splash.title)
            binding.flexSplashSubtitle.setXMLAttributedText(splash.subtitle)
            ImageUtil.setImageWithFallback(
                context, binding.flexSplashImage, splash.image.name, splash.image.url, 0
            )
            // Turns off cancel on the dialog itself, in addition to isCancelable on the fragment.
            setCancelable(false)
        }

        /**
         * Runs on every start, so the stretch animation plays again each time the dialog becomes
         * visible.
         */
        override fun onStart() {
            super.onStart()
            with(AnimationUtil) {
                stretch(binding.flexSplashImage)
                stretch(binding.flexSplashTitle)
                stretch(binding.flexSplashSubtitle)
            }
        }
    }
}
