/*
 * Shows a cancelable dialog that warns of automatic logout and counts down once per second. The
 * companion show reuses a dialog already attached under its tag, or creates one that carries the
 * countdown seconds in its arguments. onCreateView binds the layout and localized text, and
 * onViewCreated then starts a CountDownTimer from those arguments. If the host activity implements
 * Listener, it hears when the countdown ends and when the dialog is dismissed by any path.
 * Dismissal also cancels the timer.
 */
package se.caldevio.android.kotlin.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.koin.android.ext.android.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.DialogAutoLogoutBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.util.Language

class AutoLogoutDialogFragment : DialogFragment() {

    /**
     * Only a hosting activity can receive these callbacks. When the countdown ends,
     * onCountdownDone runs first and then onDismiss, because finishing also dismisses the dialog.
     */
    interface Listener {
        fun onCountdownDone()
        fun onDismiss()
    }

    private var listener: Listener? = null
    private var countDownTimer: CountDownTimer? = null

    private val language: Language by inject()
    private val appFont: AppFont by inject() // Injected as dependencies for Koin

    private var _binding: DialogAutoLogoutBinding? = null
    private val binding: DialogAutoLogoutBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast yields null when the activity does not implement Listener, and every callback
        // is then skipped.
        listener = activity as? Listener
        _binding = DialogAutoLogoutBinding.inflate(inflater, container, false)
        setupDialog()
        return binding.root
    }

    /**
     * No countdown starts without arguments. If a Bundle exists but lacks the key, getLong returns
     * 0 and the timer runs for one second.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start the autologout countdown
        arguments?.getLong(COUNTDOWN)?.let { countdown ->
            startCountdown(countdown)
        }
    }

    private fun setupDialog() {
        setCancelable(true)

        binding.autoLogoutTitle.apply {
            setText(language.getString("idle_alert_title"))
            setTypeface(appFont.bold)
        }

        // The destructuring needs the separator in the string. For "Logging out in XX seconds",
        // the prefix is "Logging out in" and the suffix is "seconds", and the countdown view shows
        // the number between them. Without " XX ", reading suffix throws.
        val (prefix, suffix) = language.getString("idle_alert_message")
            .split(" XX ")

        binding.autoLogoutMessagePrefix.apply {
            // The placeholder match is case-sensitive.
            text = prefix.replace("{APP_NAME}", getString(R.string.app_name), false)
            setTypeface(appFont.regular)
        }

        binding.autoLogoutMessageSuffix.apply {
            text = suffix
            setTypeface(appFont.regular)
        }

        binding.autoLogoutCta.apply {
            text = language.getString("idle_alert_button")
            applyCustomStyle(KryButtonStyle.Default)
            setOnClickListener {
                dismiss()
            }
        }

        binding.autoLogoutMessageCountdown.apply {
            setTextColor(ColorReference.primary)
            setTypeface(appFont.bold)
        }
    }

    private fun startCountdown(countdown: Long) {
        // CountDownTimer reports milliseconds, and updateCountdown truncates them to whole
        // seconds. The extra second keeps the shown value from starting one below the request. For
        // countdown 30, the timer runs 31000 ms, and a tick at 30400 ms shows 30.
        countDownTimer = object : CountDownTimer(
            (countdown + 1) * 1000, // Adds one extra second
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                updateCountdown(millisUntilFinished / 1000)
            }

            // dismiss() here leads to onDismiss, so the listener gets onDismiss as well.
            override fun onFinish() {
                listener?.onCountdownDone()
                dismiss()
            }
        }.also {
            it.start()
        }
    }

    private fun updateCountdown(countdown: Long) {
        binding.autoLogoutMessageCountdown.text = countdown.toString()
    }

    /**
     * This runs for the button, back or outside taps, and the timer finishing. Cancelling stops
     * further ticks from writing to the binding.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
        countDownTimer?.cancel()
    }

    companion object {

        private const val TAG = "AutoLogoutDialogFragment"
        private const val COUNTDOWN = "countdown"

        /**
         * If a dialog already exists under TAG, it is returned unchanged and the new countdown is
         * ignored.
         */
        fun show(fragmentManager: FragmentManager, countdown: Long): AutoLogoutDialogFragment {
            val fragment = fragmentManager.findFragmentByTag(TAG) as? AutoLogoutDialogFragment

            return fragment ?: Bundle().apply {
                putLong(COUNTDOWN, countdown)
            }.let { bundle ->
                AutoLogoutDialogFragment()
                    .apply { arguments = bundle }
                    .apply { show(fragmentManager, TAG) }
            }
        }
    }
}
