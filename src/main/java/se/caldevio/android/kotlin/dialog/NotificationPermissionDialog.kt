/*
 * Shows a dialog that asks the user to turn on notifications and reports views, button clicks and
 * the resulting permission state to the tracker. The companion show packs string keys, a trigger
 * and a cancelable flag into the fragment arguments. onCreateView reads them back, fills the
 * layout through setupStaticUI and wires the buttons in setupClickListeners. On Android 13 and
 * later, the allow button requests the runtime permission and finishes in its callback. Older
 * versions open the system notification settings and set shouldContinueSettingsFlow, and onResume
 * completes the same finishing steps once the user comes back.
 */
package se.caldevio.android.kotlin.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.koin.android.ext.android.inject
import se.caldevio.android.databinding.DialogNotificationPermissionBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.applogging.FirebaseHelper
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.tracker.NotificationsPermissionRequestDialogCtaClicked
import se.caldevio.android.kotlin.tracker.NotificationsPermissionRequestDialogViewed
import se.caldevio.android.kotlin.tracker.NotificationsPermissionRequestRequestCompleted
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.util.image.ImageLoader

private const val TAG = "NotificationPermissionDialog"

/**
 * Custom dialog UI for enabling notifications permission
 * Configuration is passed through Bundle arguments built in [Companion.show]
 */
class NotificationPermissionDialog : DialogFragment() {

    /**
     * Picked up from the hosting activity. onPermissionRequestResult follows both the runtime
     * request and the return from settings. onCancelClick fires only for the deny button, not for
     * back-press or outside-touch dismissal.
     */
    interface Listener {
        fun onPermissionRequestResult()
        fun onCancelClick()
    }

    /**
     * value is the string sent as the trigger field of the viewed event.
     */
    enum class Trigger(val value: String) {
        FIRST_LOGIN("first_login"),
        UPCOMING_MEETING("upcoming_meeting"),
    }

    private val language: Language by inject()
    private val imageLoader: ImageLoader by inject()
    private val permissionManager: PermissionsManager by inject()

    /**
     * Computed once when the fragment is constructed, and falls back to "unknown" when the device
     * id is null.
     */
    private val deviceId = Device.get().id ?: "unknown"

    private var _binding: DialogNotificationPermissionBinding? = null
    /**
     * Valid only between inflation in onCreateView and onDestroyView; reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private var listener: Listener? = null
    /**
     * Set to true only after the settings screen is opened on pre-13 devices, and consumed by the
     * next onResume.
     */
    private var shouldContinueSettingsFlow = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the trigger argument is absent or not a Trigger, no view is created and nothing is
        // tracked or wired.
        val trigger = arguments?.getSerializable(TRIGGER) as? Trigger ?: return null
        // Each nested let yields null when its string argument is missing, so every key must be
        // present before the layout is inflated. getBoolean defaults to false, but show always
        // stores the flag.
        return arguments?.let { arguments ->
            arguments.getString(TITLE_KEY)?.let { titleKey ->
                arguments.getString(TEXT_KEY)?.let { textKey ->
                    arguments.getString(POSITIVE_BUTTON_KEY)?.let { allowKey ->
                        arguments.getString(CANCEL_BUTTON_KEY)?.let { denyKey ->
                            arguments.getString(ICON_KEY)?.let { iconKey ->
                                val cancelable = arguments.getBoolean(CANCELABLE)
                                // Only the activity is considered. When it does not implement
                                // Listener, the callbacks are simply skipped.
                                this@NotificationPermissionDialog.listener = activity as? Listener
                                // Runs on every onCreateView, so a recreated dialog is tracked as
                                // viewed again.
                                SnowplowTracker.get().track(NotificationsPermissionRequestDialogViewed(trigger = trigger.value, deviceId = deviceId))

                                _binding = DialogNotificationPermissionBinding.inflate(inflater, container, false)

                                setupStaticUI(
                                    titleKey = titleKey,
                                    textKey = textKey,
                                    allowBtnKey = allowKey,
                                    denyBtnKey = denyKey,
                                    iconKey = iconKey,
                                )

                                setupClickListeners()

                                // When false, back press and outside touches cannot close the
                                // dialog, so onCancel is not reached through them.
                                this.isCancelable = cancelable
                                binding.root
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RemoteLog.i(TAG, "Notification permission dialog displayed")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; the dialog fills the width and
        // wraps its content height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onResume() {
        super.onResume()

        // onResume also runs when the dialog first appears. The flag makes the result flow run
        // only once, after returning from the settings screen.
        if (shouldContinueSettingsFlow) {
            shouldContinueSettingsFlow = false
            RemoteLog.i(TAG, "Android below 13 - Back from settings: NotificationsPermissionState=${FirebaseHelper.areNotificationsEnabled().value}")

            trackResult()

            listener?.onPermissionRequestResult()
            dismiss()
        }
    }

    /**
     * Called for back press or outside touch, not for dismiss() from the buttons, so the "dismiss"
     * CTA counts only those closings.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        RemoteLog.i(TAG, "Notification permission dialog dismissed")
        SnowplowTracker.get().track(NotificationsPermissionRequestDialogCtaClicked(cta = "dismiss", deviceId = deviceId))
    }

    private fun setupStaticUI(
        titleKey: String,
        textKey: String,
        allowBtnKey: String,
        denyBtnKey: String,
        iconKey: String,
    ) {
        // Texts
        binding.notificationPermissionTitle.text = language.getString(titleKey)
        binding.notificationPermissionDescription.text = language.getString(textKey)
        binding.notificationPermissionAllow.text = language.getString(allowBtnKey)
        binding.notificationPermissionDeny.text = language.getString(denyBtnKey)

        // Styles
        binding.notificationPermissionAllow.applyCustomStyle(KryButtonStyle.Default)
        binding.notificationPermissionDeny.applyCustomStyle(KryButtonStyle.Transparent)

        // Image
        imageLoader.load(binding.notificationPermissionImage, RemoteImage(iconKey))
    }

    private fun setupClickListeners() {

        binding.notificationPermissionAllow.setOnClickListener {
            RemoteLog.i(TAG, "Notification permission dialog, user clicked allow")
            SnowplowTracker.get().track(NotificationsPermissionRequestDialogCtaClicked(cta = "turn_on", deviceId = deviceId))

            // TIRAMISU is API 33, the first level with a runtime notification permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The logged result is not used for tracking; trackResult reads the current state
                // from FirebaseHelper instead.
                permissionManager.requestPermissions(context, PermissionsManager.Permission.PUSH_NOTIFICATIONS) { result ->
                    RemoteLog.i(TAG, "PUSH_NOTIFICATIONS permission request result: $result")

                    trackResult()

                    listener?.onPermissionRequestResult()
                    dismiss()
                }
            } else {
                // pre-android 13, there's no runtime permission, we need to go to settings.app
                RemoteLog.i(TAG, "Android below 13 - Opening notification settings")
                // Opens this app's notification settings page, identified by the package-name
                // extra.
                Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("android.provider.extra.APP_PACKAGE", context?.packageName).apply {
                        startActivity(this)
                    }

                // The settings activity covers this one, so the next onResume marks the return and
                // completes the flow.
                shouldContinueSettingsFlow = true
            }
        }

        // dismiss() here does not trigger onCancel, so only the "cancel" CTA is tracked for this
        // path.
        binding.notificationPermissionDeny.setOnClickListener {
            RemoteLog.i(TAG, "Notification permission dialog, user clicked deny")
            SnowplowTracker.get().track(NotificationsPermissionRequestDialogCtaClicked(cta = "cancel", deviceId = deviceId))

            listener?.onCancelClick()
            dismiss()
        }
    }

    /**
     * Reports "granted" only when the state equals ENABLED; every other state is reported as
     * "denied".
     */
    private fun trackResult() {
        SnowplowTracker.get().track(
            NotificationsPermissionRequestRequestCompleted(
                result = if (FirebaseHelper.areNotificationsEnabled() == FirebaseHelper.NotificationsPermissionState.ENABLED) "granted" else "denied",
                deviceId = deviceId,
            ),
        )
    }

    companion object {

        private const val TRIGGER = "trigger"
        private const val TITLE_KEY = "title_key"
        private const val TEXT_KEY = "text_key"

        private const val CANCELABLE = "cancelable"
        private const val POSITIVE_BUTTON_KEY = "positive_button_key"
        private const val CANCEL_BUTTON_KEY = "cancel_button_key"

        private const val ICON_KEY = "icon_button_key"

        fun show(
            fragmentManager: FragmentManager,
            tag: String,
            trigger: Trigger,
            titleKey: String,
            textKey: String,
            positiveButtonKey: String,
            cancelButtonKey: String,
            iconKey: String,
            cancelable: Boolean = true,
        ) {

            // The tag is supplied by the caller. Any fragment already registered under it blocks a
            // second dialog.
            if (fragmentManager.findFragmentByTag(tag) != null) {
                return // Dialog already showing
            }

            // Arguments survive fragment recreation, which lets onCreateView rebuild the same
            // configuration.
            NotificationPermissionDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(TRIGGER, trigger)
                    putString(TITLE_KEY, titleKey)
                    putString(TEXT_KEY, textKey)
                    putString(POSITIVE_BUTTON_KEY, positiveButtonKey)
                    putString(CANCEL_BUTTON_KEY, cancelButtonKey)
                    putString(ICON_KEY, iconKey)
                    putBoolean(CANCELABLE, cancelable)
                }
            }.show(fragmentManager, tag)
        }
    }
}
