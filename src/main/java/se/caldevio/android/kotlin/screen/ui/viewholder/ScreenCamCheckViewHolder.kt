/*
 * Drives a camera-check card inside a RecyclerView: a start button, a front-camera preview, a
 * permission-denied panel and a camera-error panel, with exactly one of them shown at a time.
 * Control runs from the start button through checkCamPermission, then either requestCamPermission
 * or setupCamera, then bindPreview and observeCameraState, each of which can change the shared
 * state field and call updateUI to redraw. The camera provider and camera fields are kept so
 * clearResources can unbind and stop observing. That cleanup runs before every new binding and
 * whenever the activity-scoped ScreenCamCheckViewModel signals needsToBeCleared.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.text.Layout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderScreenCamCheckBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.utils.peekTopOfBackStack
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.FontIdentifier
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.screen.model.CamCheckPart
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent.Listener
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.util.SystemUtil
import se.caldevio.android.kotlin.util.dpToPx
import se.caldevio.android.kotlin.util.image.ImageUtil

/**
 * The constructor is private, so instances come only from create in the companion, which inflates
 * the binding.
 */
class ScreenCamCheckViewHolder private constructor(
    val binding: ViewHolderScreenCamCheckBinding,
) : RecyclerView.ViewHolder(binding.root),
    KoinComponent,
    ScreenInputEvent {
    private val appFont: AppFont by inject()
    private val permissionsManager: PermissionsManager by inject()
    private val systemUtil: SystemUtil by inject()
    private val language: Language by inject()
    /**
     * Assigned only in setup, and only when the item context is an AppCompatActivity; no other
     * method reads it.
     */
    private lateinit var viewModel: ScreenCamCheckViewModel
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var preview: Preview? = null
    /**
     * Starts as Initial and changes only through a permission result or a camera state emission;
     * updateUI reads it to choose which view is visible.
     */
    private var state: CamCheckPartState = CamCheckPartState.Initial
    /**
     * Set after the first denial so the start button stops asking again; the permission panel's
     * own button calls requestCamPermission directly and ignores this flag.
     */
    private var permissionAlreadyDenied: Boolean = false

    /**
     * When this is null, reaching Success updates the view but sends no input event.
     */
    private var inputId: String? = null
    override var inputEventListener: Listener? = null

    /**
     * Each of the four states maps to one branch of updateUI and one visible view.
     */
    sealed class CamCheckPartState {
        data object Initial : CamCheckPartState()

        data object Success : CamCheckPartState()

        data object PermissionError : CamCheckPartState()

        data object GenericError : CamCheckPartState()
    }

    /**
     * The state field is not reset here, so a rebind shows whatever state this holder already
     * reached, which is Initial for a new holder. updateUI runs last so visibility matches the
     * views configured above it.
     */
    fun setup(
        part: CamCheckPart,
        inputEventListener: Listener?,
    ) {
        inputId = part.inputId
        this.inputEventListener = inputEventListener

        // A context that is not an AppCompatActivity ends setup here, leaving margins, texts and
        // click listeners unset.
        val activity = itemView.context as? AppCompatActivity ?: return

        viewModel = ViewModelProvider(activity).get(ScreenCamCheckViewModel::class.java)
        // Removes every observer that uses this activity as owner before adding one, so repeated
        // setup calls on the same activity do not stack observers on the shared view model.
        viewModel.needsToBeCleared
            .removeObservers(activity)

        viewModel.needsToBeCleared
            .observe(activity) { needsToBeCleared: Boolean ->
                if (needsToBeCleared) {
                    // Unbinding here stops the preview when the view model asks for it; the state
                    // field and the visible views are left as they are.
                    clearResources()
                }
            }

        itemView.applyMargins(part.margins)

        setupCameraPreview(part)
        setupPermissionError()
        setupCardButton(part)
        setupCameraError(part)

        updateUI()
    }

    private fun setupCameraPreview(part: CamCheckPart) {
        binding.cameraPreview.contentDescription = part.successAccessibilityLabel
        binding.cameraPreview.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
    }

    private fun setupCardButton(part: CamCheckPart) {
        // Builds the start button's label centred, bold and in the "primary" colour before the
        // tertiary button style is applied.
        XMLAttributedText
            .Builder()
            .withText(part.startButtonText)
            .withAlignment(Layout.Alignment.ALIGN_CENTER)
            .withColor(ColorReference("primary"))
            .withFont(FontIdentifier.BOLD)
            .withSize(BUTTON_FONT_SIZE)
            .withLineHeightMultiple(BUTTON_TEXT_LINE_HEIGHT)
            .build()
            .let { xmlAttributedText ->
                binding.startCameraButtonText.setXMLAttributedText(xmlAttributedText)
            }

        binding.startCameraButtonText.applyCustomStyle(KryButtonStyle.Tertiary)

        ImageUtil.getImageDrawable(
            itemView.context,
            part.enabledIcon,
            { drawable ->
                val sizeInPx = DRAWABLE_ICON_SIZE.dpToPx(itemView.context)
                // setCompoundDrawables draws using the drawable's own bounds, so without this the
                // icon would have no size; the 32 dp constant is converted to pixels for both
                // width and height.
                drawable.setBounds(0, 0, sizeInPx, sizeInPx)
                binding.startCameraButtonText.setCompoundDrawables(drawable, null, null, null)
            },
            {
                RemoteLog.e(TAG, "enabledIcon could not be loaded")
            },
        )

        binding.startCameraButtonText.setOnClickListener {
            LogHelper.d(TAG, "Start camera button clicked")
            // All camera work starts from this click; nothing in setup opens the camera.
            checkCamPermission()
        }
    }

    /**
     * With permission held, the camera is set up at once. Without it, the first click asks for
     * permission and later clicks only log once a denial has been recorded.
     */
    private fun checkCamPermission() {
        if (permissionsManager.isMissingPermissions(itemView.context, PermissionsManager.Permission.CAMERA)) {
            RemoteLog.i(TAG, "Camera preview is missing camera permission")
            if (!permissionAlreadyDenied) {
                // The result is already handled inside requestCamPermission, so this caller needs
                // no extra step.
                requestCamPermission { /* no-op */ }
            }
        } else {
            setupCamera()
        }
    }

    /**
     * GRANTED loops back into checkCamPermission, which then finds the permission present and goes
     * on to setupCamera. DENIED switches to the permission panel. Any other result changes nothing
     * here, but every result is still passed to the caller's callback after this handling.
     */
    private fun requestCamPermission(callback: (PermissionsManager.PermissionResult) -> Unit) {
        permissionsManager.requestPermissions(itemView.context, PermissionsManager.Permission.CAMERA,) { permissionResult ->
            if (permissionResult == PermissionsManager.PermissionResult.GRANTED) {
                checkCamPermission()
            } else if (permissionResult == PermissionsManager.PermissionResult.DENIED) {
                state = CamCheckPartState.PermissionError
                updateUI()
                permissionAlreadyDenied = true
            }
            callback(permissionResult)
        }
    }

    private fun setupCamera() {
        // The provider arrives as a future; the listener runs on the main executor so binding and
        // the view changes that follow happen on the main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(itemView.context)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindPreview()
        }, ContextCompat.getMainExecutor(itemView.context))
    }

    /**
     * Builds a new front-lens selector and a new Preview on every call, so each click replaces the
     * previous use case instead of reusing it.
     */
    private fun bindPreview() {
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
            .build()

        preview = Preview.Builder()
            .build()

        // Runs while camera still points at any previous binding, so that binding is unbound and
        // its state observers are removed before the new camera is assigned.
        clearResources()

        try {
            val activity = itemView.context as? AppCompatActivity ?: return

            // Binding to the activity makes CameraX open and close the camera with the activity's
            // lifecycle. A null provider leaves camera null, so the !! below throws, and that
            // exception is logged by the catch block.
            camera = cameraProvider?.bindToLifecycle(
                activity,
                cameraSelector,
                preview
            )
            // The preview's frames go to the PreviewView's surface only after the use case is
            // bound.
            preview?.setSurfaceProvider(binding.cameraPreview.surfaceProvider)

            observeCameraState(camera!!.cameraInfo)
        } catch (e: Exception) {
            // Any binding failure is only logged; the state stays as it was, so the start button
            // remains on screen.
            RemoteLog.e(TAG, "Use case binding failed", e)
        }
    }

    private fun clearResources() {
        cameraProvider?.unbindAll()
        removeCameraStateObservers()
    }

    private fun removeCameraStateObservers() {
        val activity = itemView.context as? AppCompatActivity ?: return
        // Removes every observer owned by the activity on this camera's state, which covers the
        // one added in observeCameraState.
        camera?.cameraInfo?.cameraState?.removeObservers(activity)
    }

    /**
     * Every emission is logged. Because each OPEN emission sets Success again, a camera that
     * reopens sends another input event to the listener.
     */
    private fun observeCameraState(cameraInfo: CameraInfo) {
        val activity = itemView.context as? AppCompatActivity ?: return
        cameraInfo.cameraState.observe(activity) { cameraState ->
            RemoteLog.i(TAG, "CameraState: type=${cameraState.type}")
            // Success is shown once the camera is open. An error in the same emission overrides
            // it with GenericError.
            if (cameraState.type == CameraState.Type.OPEN) {
                state = CamCheckPartState.Success
                updateUI()
            }
            cameraState.error?.let { error ->
                state = CamCheckPartState.GenericError
                updateUI()
                // The tag of the fragment on top of the back stack is added to the error log
                // alongside the error code and cause.
                val currentFragmentTag = activity.supportFragmentManager.peekTopOfBackStack()?.tag
                RemoteLog.e(TAG, "CameraState: error=${error.code}, currentFragmentTag=$currentFragmentTag", error.cause)
            }
        }
    }

    /**
     * Styles the permission-denied panel from Language strings and brand colours. Its button is
     * hidden when no activity can handle the app settings intent.
     */
    private fun setupPermissionError() {
        DrawableCompat.setTint(binding.permissionDeniedContainer.background, ColorReference.alertSecondary,)
        binding.permissionDeniedTitle.text = language.getString("cam_check_part.permissions_error_title_apps")
        binding.permissionDeniedTitle.setTextColor(ColorReference.text)
        binding.permissionDeniedTitle.typeface = appFont.bold
        binding.permissionDeniedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, PERMISSION_ERROR_FONT_SIZE)
        binding.permissionDeniedDescription.text = language.getString("cam_check_part.permissions_error_description_apps")
        binding.permissionDeniedDescription.setTextColor(ColorReference.text)
        binding.permissionDeniedDescription.typeface = appFont.regular
        binding.permissionDeniedDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, PERMISSION_ERROR_FONT_SIZE,)
        binding.permissionDeniedButton.text = language.getString("cam_check_part.permissions_error_button_apps")
        binding.permissionDeniedButton.setTextColor(ColorReference.alertPress)
        binding.permissionDeniedButton.typeface = appFont.semiBold
        binding.permissionDeniedButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        binding.permissionDeniedButton.isAllCaps = true
        binding.permissionDeniedButton.setLineHeight(16)

        val appSettingsIntent = systemUtil.getAppSettingsIntent(itemView.context)
        // A null result from resolveActivity means no installed activity handles the settings
        // intent, so startActivity would fail.
        val canOpenAppSettings = appSettingsIntent.resolveActivity(itemView.context.packageManager) != null
        if (!canOpenAppSettings) {
            binding.permissionDeniedButton.gone()
        }

        // Asks for the permission again; a second DENIED opens app settings when possible. A
        // GRANTED result goes through checkCamPermission, and the panel stays visible until the
        // camera emits OPEN.
        binding.permissionDeniedButton.setOnClickListener {
            requestCamPermission { permissionResult ->
                if (permissionResult == PermissionsManager.PermissionResult.DENIED && canOpenAppSettings) {
                    itemView.context.startActivity(appSettingsIntent)
                }
            }
        }
    }

    private fun setupCameraError(part: CamCheckPart) {
        ImageUtil.getImageDrawable(
            itemView.context,
            part.disabledIcon,
            { drawable ->
                drawable.setTint(itemView.context.getColor(R.color.alert))
                binding.cameraErrorIcon.setImageDrawable(drawable)
            },
            {
                RemoteLog.e(TAG, "disabledIcon could not be loaded")
            },
        )

        XMLAttributedText
            .Builder()
            .withText(part.errorLabel)
            .withAlignment(Layout.Alignment.ALIGN_CENTER)
            .withColor(ColorReference("text"))
            .withSize(CAMERA_ERROR_FONT_SIZE)
            .withLineHeightMultiple(CAMERA_ERROR_LINE_HEIGHT)
            .build()
            .let { xmlAttributedText ->
                binding.cameraErrorDescription.setXMLAttributedText(xmlAttributedText)
            }
    }

    /**
     * Each branch makes one view visible and hides the other three, so only one of the four is on
     * screen at a time.
     */
    private fun updateUI() {
        when (state) {
            CamCheckPartState.Initial -> {
                binding.startCameraButtonText.visible()
                binding.cameraPreview.gone()
                binding.cameraErrorContainer.gone()
                binding.permissionDeniedContainer.gone()
            }

            CamCheckPartState.Success -> {
                // The card's margins change only on Success; no other branch resets them.
                binding.camCheckCard.applyMargins(Margins(0, 0, 20, 20))
                binding.cameraPreview.visible()
                binding.startCameraButtonText.gone()
                binding.cameraErrorContainer.gone()
                binding.permissionDeniedContainer.gone()
                inputId?.let {
                    // Sent on every pass through Success while inputId is set, not only on the
                    // first one.
                    inputEventListener?.onInputUpdate(InputEvent(it, true, false))
                }
            }

            CamCheckPartState.PermissionError -> {
                binding.permissionDeniedContainer.visible()
                binding.cameraPreview.gone()
                binding.startCameraButtonText.gone()
                binding.cameraErrorContainer.gone()
            }

            CamCheckPartState.GenericError -> {
                binding.cameraErrorContainer.visible()
                binding.cameraPreview.gone()
                binding.startCameraButtonText.gone()
                binding.permissionDeniedContainer.gone()
            }
        }
    }

    companion object {
        private const val TAG = "CamCheck"
        private const val BUTTON_FONT_SIZE = 16
        private const val BUTTON_TEXT_LINE_HEIGHT = 1f
        private const val DRAWABLE_ICON_SIZE = 32
        private const val PERMISSION_ERROR_FONT_SIZE = 15f
        private const val CAMERA_ERROR_FONT_SIZE = 13
        private const val CAMERA_ERROR_LINE_HEIGHT = 1f

        /**
         * The layout is inflated with attachToParent false because RecyclerView attaches item
         * views itself.
         */
        fun create(parent: ViewGroup): ScreenCamCheckViewHolder {
            val binding =
                ViewHolderScreenCamCheckBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            return ScreenCamCheckViewHolder(binding)
        }
    }
}
