/*
 * Binds a MicCheckPart to a RecyclerView row and runs a microphone check: it styles the labels,
 * gates monitoring on microphone permission, and reacts to results from a view model. setup
 * fetches the view model, subscribes to its UI actions, styles every label, then calls
 * checkMicPermission, which either requests permission or starts the mic monitor. The view model
 * reports detected sound, a time-out, or amplitude changes. These switch between three status
 * containers (success, error, permission denied) or move the loudness bars. A grant re-enters
 * checkMicPermission, and a denial sets a flag on the view model.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewHolderScreenMicCheckBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.invisible
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.MicCheckPart
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.util.SystemUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

/**
 * The constructor is private, so instances come from create, which inflates the binding.
 */
class ScreenMicCheckViewHolder private constructor(
    val binding: ViewHolderScreenMicCheckBinding
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup) =
            ScreenMicCheckViewHolder(
                ViewHolderScreenMicCheckBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
    }

    /**
     * Assigned only in setup, so any method reading it before setup runs would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ScreenMicCheckViewModel

    /**
     * Each dependency is resolved lazily from Koin the first time it is read.
     */
    private val appFont: AppFont by inject()
    private val permissionsManager: PermissionsManager by inject()
    private val systemUtil: SystemUtil by inject()
    private val imageLoader: ImageLoader by inject()
    private val language: Language by inject()

    fun setup(
        part: MicCheckPart,
        inputEventListener: ScreenInputEvent.Listener?,
    ) {
        // If the row's context is not an AppCompatActivity, nothing is bound and viewModel stays
        // unassigned.
        val activityContext = itemView.context as? AppCompatActivity ?: return
        // Scoped to the activity, so every holder in the same activity gets the same view model
        // instance and its state outlives this row.
        viewModel = ViewModelProvider(activityContext).get(ScreenMicCheckViewModel::class.java)
        viewModel.setup(part, inputEventListener)

        // Rebinding registers a new observer, so observers owned by the activity are removed
        // first. Without this, each bind would add another observer and actions would run several
        // times.
        viewModel.uiAction.removeObservers(activityContext)
        viewModel.uiAction.observe(activityContext) { uiAction ->
            when (uiAction) {
                is ScreenMicCheckViewModel.UIAction.SoundDetected -> displaySuccessLabel()
                is ScreenMicCheckViewModel.UIAction.TimeOut -> displayErrorLabel()
                is ScreenMicCheckViewModel.UIAction.AmplitudeChange -> updateLoudnessUI(uiAction.amplitude)
            }
        }

        itemView.applyMargins(part.margins)

        imageLoader.load(binding.icon, part.icon)
        imageLoader.load(binding.iconDisabled, part.disabledIcon)

        binding.lowLabel.setXMLAttributedText(part.lowLabel)
        binding.highLabel.setXMLAttributedText(part.highLabel)
        binding.micLoudness.apply {
            setActiveColors(part.activeBarColors)
            inactiveColor = part.inactiveBarColor
        }
        setupSuccessLabel(part)
        setupErrorLabel(part)
        setupPermissionError()

        checkMicPermission()
    }

    /**
     * Reached from setup and again after a grant. On the second pass the permission is present, so
     * monitoring starts.
     */
    private fun checkMicPermission() {
        if (permissionsManager.isMissingPermissions(
                itemView.context,
                PermissionsManager.Permission.MICROPHONE
            )
        ) {
            binding.icon.invisible()
            binding.iconDisabled.visible()

            // The flag lives in the activity-scoped view model, so after one denial, rebinding
            // does not prompt again automatically. Only the permission button re-requests.
            if (!viewModel.permissionAlreadyDenied) {
                requestMicPermission {  }
            }
        } else {
            binding.icon.visible()
            binding.iconDisabled.gone()

            hidePermissionError()
            viewModel.startMicMonitor()
        }
    }

    /**
     * Handles the GRANTED and DENIED results here first, then passes every result to the caller's
     * callback.
     */
    private fun requestMicPermission(callback: (PermissionsManager.PermissionResult) -> Unit) {
        permissionsManager.requestPermissions(
            itemView.context,
            PermissionsManager.Permission.MICROPHONE
        ) {
            if (it == PermissionsManager.PermissionResult.GRANTED) {
                // Re-running the check now takes the granted branch: it swaps the icons, hides the
                // permission error and starts the monitor.
                checkMicPermission()
            } else if (it == PermissionsManager.PermissionResult.DENIED) {
                displayPermissionError()
                viewModel.permissionAlreadyDenied = true
            }
            callback.invoke(it)
        }
    }

    private fun setupSuccessLabel(part: MicCheckPart) {
        DrawableCompat.setTint(
            binding.successLabelContainer.background,
            ColorReference.secondary
        )
        binding.successLabelText.apply {
            text = part.successLabel
            typeface = appFont.regular
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTextColor(ColorReference.primary)
        }
        imageLoader.load(binding.successLabelIcon, part.successIndicatorIcon)
    }

    private fun setupErrorLabel(part: MicCheckPart) {
        DrawableCompat.setTint(
            binding.errorLabelContainer.background,
            ColorReference.alertSecondary
        )
        binding.errorLabelText.apply {
            text = part.errorLabel
            typeface = appFont.regular
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTextColor(ColorReference.alert)
        }
        imageLoader.load(binding.errorLabelIcon, part.errorIndicatorIcon)
    }

    /**
     * Styles the permission-denied block and wires its button to request again, falling back to
     * the app settings screen.
     */
    private fun setupPermissionError() {
        DrawableCompat.setTint(
            binding.permissionDeniedContainer.background,
            ColorReference.alertSecondary
        )
        binding.permissionDeniedTitle.apply {
            text = language.getString("mic_check_part.permissions_error_title_apps")
            setTextColor(ColorReference.text)
            typeface = appFont.bold
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
        binding.permissionDeniedDescription.apply {
            text = language.getString("mic_check_part.permissions_error_description_apps")
            setTextColor(ColorReference.text)
            typeface = appFont.regular
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
        binding.permissionDeniedButton.apply {
            text = language.getString("mic_check_part.permissions_error_button_apps")
            setTextColor(ColorReference.alertPress)
            typeface = appFont.semiBold
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            isAllCaps = true
            // TextView.setLineHeight takes pixels, unlike the sp text sizes above.
            setLineHeight(16)
        }
        val settingsIntent = systemUtil.getAppSettingsIntent(itemView.context)
        // resolveActivity returns null when no installed activity can handle the settings intent.
        // In that case the button is hidden.
        val intentIsAvailable = settingsIntent.resolveActivity(itemView.context.packageManager) != null

        if (!intentIsAvailable) {
            binding.permissionDeniedButton.gone()
        }

        binding.permissionDeniedButton.setOnClickListener {
            requestMicPermission {
                // If the user denies again from the button and a settings screen exists, the app
                // settings open so permission can be granted there.
                if (it == PermissionsManager.PermissionResult.DENIED && intentIsAvailable) {
                    itemView.context.startActivity(settingsIntent)
                }
            }
        }
    }

    /**
     * The success, error and permission containers are shown one at a time. Each display method
     * hides the other two.
     */
    private fun displayPermissionError() {
        binding.successLabelContainer.gone()
        binding.errorLabelContainer.gone()
        binding.permissionDeniedContainer.visible()
    }

    private fun hidePermissionError() {
        binding.permissionDeniedContainer.gone()
    }

    private fun displaySuccessLabel() {
        // Repeated SoundDetected actions return early once the success label is already showing.
        if (binding.successLabelContainer.visibility == View.VISIBLE) return
        binding.successLabelContainer.visible()
        binding.errorLabelContainer.gone()
        binding.permissionDeniedContainer.gone()
    }

    private fun displayErrorLabel() {
        binding.successLabelContainer.gone()
        binding.errorLabelContainer.visible()
        binding.permissionDeniedContainer.gone()
    }

    private fun updateLoudnessUI(amplitude: Float) {
        // Called for each AmplitudeChange, passing the raw amplitude through to the bar view.
        binding.micLoudness.updateViewBars(amplitude)
    }
}
