/*
 * Loads a server-described screen and draws it as ScreenParts in two RecyclerViews, with a header,
 * a toolbar setup and at most one bottom container. The screen can come from flex data, a raw
 * parcelable, an HttpCall or a resource string. onCreate builds the ScreenViewModel and the
 * photo-picker launcher. onCreateView picks the screen source and observes the view model's
 * LiveData: screen state, view state, draw events, input requests and upload states. Each draw
 * event runs drawScreen, which applies colours, toolbar, animators, parts, bottom area, header and
 * web socket. Taps, dialog buttons, SSO results and web-socket pushes all go back into the view
 * model, which emits the next draw.
 */
package se.caldevio.android.kotlin.screen.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.lang.reflect.Type

import se.caldevio.android.R
import se.caldevio.android.kotlin.activity.ScreenRepository
import se.caldevio.android.kotlin.activity.ToolbarHolderActivity
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.api.model.VLError
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.common.ui.ToolbarListener
import se.caldevio.android.kotlin.common.ui.ToolbarStyleListener
import se.caldevio.android.kotlin.dialog.BaseActionDialog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.flex.models.FlexScreenNode
import se.caldevio.android.kotlin.login.device.countrycode.CountryCodePickerActivity
import se.caldevio.android.kotlin.login.sso.SSOLogin
import se.caldevio.android.kotlin.login.sso.SSOLoginImpl
import se.caldevio.android.kotlin.screen.ActionViewModel
import se.caldevio.android.kotlin.screen.Actionable
import se.caldevio.android.kotlin.screen.ActionableImpl
import se.caldevio.android.kotlin.screen.ScreenActivity
import se.caldevio.android.kotlin.screen.ScreenWebSocket
import se.caldevio.android.kotlin.screen.ScreenWebSocketListener
import se.caldevio.android.kotlin.screen.ToolbarFragment
import se.caldevio.android.kotlin.screen.event.Empty
import se.caldevio.android.kotlin.screen.event.Finish
import se.caldevio.android.kotlin.screen.event.Idle
import se.caldevio.android.kotlin.screen.event.Loading
import se.caldevio.android.kotlin.screen.event.ViewState
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.BottomLabel
import se.caldevio.android.kotlin.screen.model.DiffAnimation
import se.caldevio.android.kotlin.screen.model.HeaderDecoration
import se.caldevio.android.kotlin.screen.model.ImageUploadInputPart
import se.caldevio.android.kotlin.screen.model.RawScreen
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.model.ScreenPart
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.action.ActionType
import se.caldevio.android.kotlin.screen.SEARCH_STRING_RESULT_CODE
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.BottomLabelView
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenEmptyViewHolder
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.image.ImageUtil
import se.caldevio.android.kotlin.view.adapter.StableIdAdapter

/**
 * Action handling and SSO login are delegated to the injected Actionable and SSOLogin. Both are
 * defaults unless a subclass or caller passes others, and both are wired back to this fragment in
 * init.
 */
open class ScreenFragment(
    private val actionable: Actionable = ActionableImpl(),
    private val ssoLogin: SSOLogin = SSOLoginImpl(),
    private val webSocket: ScreenWebSocket = ScreenWebSocket()
) : FlexFragment<FlexFragmentData.Screen>(),
    Actionable by actionable,
    SwipeRefreshLayout.OnRefreshListener,
    ToolbarFragment,
    BaseActionDialog.DialogParent,
    SSOLogin by ssoLogin,
    SSOLogin.Listener,
    ScreenWebSocketListener {
    /**
     * Read from the IS_TEST argument in onCreateView. When true, drawScreen resets the toolbar of
     * a ToolbarListener activity before styling it.
     */
    private var isTest = false

    /**
     * Told that picking started when a picker request code is chosen. Told that it ended on every
     * activity result and every photo-picker callback, whether or not an image was picked.
     */
    var imagePickerListener: ImagePickerListener? = null
    /**
     * Gets the file of each Uploading, Failed or Success upload state the view model emits. Other
     * states are only logged.
     */
    var imageUploadListener: ImageUploadListener? = null
    /**
     * Only onScrollDragging is called, each time the parts list enters the dragging scroll state.
     */
    var onScrollListener: RecyclerViewListener? = null
    /**
     * Registered in onCreate, which runs before onCreateView's observers can launch it. The
     * Activity Result API requires registration before the fragment is started.
     */
    private lateinit var pickVisualMedia: ActivityResultLauncher<PickVisualMediaRequest>

    /**
     * Runs at construction, before any lifecycle callback, so the delegates and the web socket
     * already hold this fragment when onCreate restores or registers anything.
     */
    init {
        actionable.fragment = this
        ssoLogin.initialize(this)
        webSocket.initialize(this)
    }

    /**
     * The cast holds because onCreate assigns viewModel from instantiateViewModel, which builds a
     * ScreenViewModel.
     */
    val screenViewModel
        get() = viewModel as ScreenViewModel

    val topRightAction: Screen.TopRightAction?
        get() = screenViewModel.screen?.topRightAction

    /**
     * True if the loaded screen's reload config asks for it, or if the fragment was created with
     * RELOAD set. For example, create(resource, true) gives true even before any screen has
     * loaded. onResume hands this to the view model.
     */
    open val reloadOnShow: Boolean
        get() = screenViewModel.screen?.reloadConfig?.shouldReloadOnShow == true || arguments?.getBoolean(RELOAD, false) == true

    /**
     * Each view getter looks the view up again on every access. It is null before onCreateView and
     * after the view is destroyed, so every use below is null-safe.
     */
    private val swipeRefreshLayout: SwipeRefreshLayout?
        get() = view?.findViewById(R.id.swipeRefreshLayout)
    private val screenPartsRecyclerView: RecyclerView?
        get() = view?.findViewById(R.id.recyclerView)
    private val header: FrameLayout?
        get() = view?.findViewById(R.id.header)
    private val progressBar: ProgressBar?
        get() = view?.findViewById(R.id.progressBar)
    private val overlay: FrameLayout?
        get() = view?.findViewById(R.id.overlay)
    private val bottomPanelParts: RecyclerView?
        get() = view?.findViewById(R.id.bottom_panel_parts)
    private val bottomPanelParent: LinearLayout?
        get() = view?.findViewById(R.id.bottom_panel_parent)
    private val bottomLabelParent: FrameLayout?
        get() = view?.findViewById(R.id.bottom_label_parent)
    private val bottomButtonParent: LinearLayout?
        get() = view?.findViewById(R.id.bottom_button_parent)

    private val bottomPanelDivider: View?
        get() = view?.findViewById(R.id.bottom_panel_divider)

    private val bottomButton: Button?
        get() = view?.findViewById(R.id.bottom_button)

    private val bottomButtonDivider: View?
        get() = view?.findViewById(R.id.bottom_button_divider)

    /**
     * Subclasses can override this so that each draw whose screen is not FULLY similar jumps to
     * the last part.
     */
    open val scrollBottomOnPartsChange: Boolean = false
    private var toolbarHolderActivityInteraction: ToolbarHolderActivity? = null
    /**
     * When set, drawScreen applies this as the list's bottom padding. resetBottomContainer falls
     * back to it, or to 0, before a bottom label can replace it.
     */
    var bottomPadding: Int? = null
    /**
     * Both lists use the same inner Adapter type: this one feeds the main parts list, and
     * bottomPanelAdapter feeds the bottom panel.
     */
    val screenPartsAdapter = Adapter()
    val bottomPanelAdapter = Adapter()
    /**
     * On Loading, decides whether the progress bar is shown and whether back is locked in a
     * ScreenActivity. On Idle, decides whether loading is hidden.
     */
    open val displayProgressBar: Boolean = true
    /**
     * Main-looper handler used by showLoading to delay the progress bar update. Its pending posts
     * are cleared on every call.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keeps the view model's saved state across view recreation. It is copied out in onPause and
     * handed back in onCreateView.
     */
    private var savedStated: Map<String, Any> = mutableMapOf()

    /**
     * Order matters: SSO data is restored before anything uses it, and the web socket follows the
     * fragment lifecycle. The view model exists before the picker callback or onCreateView reads
     * screenViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            ssoLogin.restoreData(it)
        }

        webSocket.registerLifecycle(lifecycle)

        retainInstance = true

        viewModel = instantiateViewModel()

        // uri is null when the user leaves the picker without choosing. Then only the listener is
        // told that picking ended.
        pickVisualMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            imagePickerListener?.onImagePickerEnded()
            if (uri != null) {
                // Nothing is uploaded unless the stored request data holds an ImagePicker action.
                // That data was set just before the picker was launched.
                val inputAction = screenViewModel.requestActionData?.inputAction as? ScreenInputEvent.InputAction.ImagePicker
                    ?: return@registerForActivityResult
                // 17 is the request code of the system photo picker
                ImageUtil.getFileFromRequest(context, 17, uri).subscribe(
                    { file ->
                        screenViewModel.uploadFile(
                            inputAction.inputId,
                            inputAction.httpCall,
                            file,
                            System.currentTimeMillis().toString(),
                            inputAction.uploadInitiatedTracker,
                            inputAction.uploadFailedTracker,
                            inputAction.uploadDoneTracker
                        )
                    },
                    {
                        // On an empty screen this shows the error screen; otherwise it shows an
                        // error dialog.
                        showError(
                            language.getString("error"),
                            language.getString("generic_error")
                        )
                        RemoteLog.w(TAG, "Failed to get file from request(image picker)")
                    }
                )

            }
        }
    }

    /**
     * Uses the default layout. Subclasses can call the overload below with their own layout, which
     * must contain the ids looked up above.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return onCreateView(inflater, container, R.layout.fragment_screen)
    }

    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        @LayoutRes resource: Int
    ): View? {
        // If a view already exists it is returned as is, and none of the setup or observers below
        // run again.
        if (view != null) return view

        val view = inflater.inflate(resource, container, false)

        view.findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)

        // An inline screen from flex data wins. Otherwise the resource is, in order: the flex
        // data's resource, then an HttpCall argument, then a FlexHttpCall built from the RESOURCE
        // argument or from an empty string. For example, create("x") yields FlexHttpCall("x").
        val screen = flexDataOrNull?.screen

        if (screen != null) {
            screenViewModel.setInlineScreen(screen)
        } else {
            viewModel.resource = flexDataOrNull?.resource
                ?: (arguments?.getSerializable(HTTP_CALL) as? HttpCall)
                ?: FlexHttpCall(arguments?.getString(RESOURCE) ?: "")
        }

        // getBoolean gives false for a missing key, so isTest is only true for create(rawScreen,
        // true). The run branch covers null arguments.
        arguments?.getBoolean(IS_TEST)?.let {
            isTest = it
        } ?: run {
            isTest = false
        }

        // All observers are bound to the view lifecycle, so they stop with the view and are added
        // again with a new one.
        viewModel.screenState.observe(viewLifecycleOwner) { state ->
            handleScreenState(state)
        }
        viewModel.viewState.observe(viewLifecycleOwner) { newState ->
            updateState(newState)
        }
        screenViewModel.draw.observe(viewLifecycleOwner) { draw ->
            drawScreen(draw.drawInfo)
        }
        // A RAW argument sets the screen directly on the view model after the resource choice
        // above.
        arguments?.getParcelable<RawScreen?>(RAW)?.let { rawScreen ->
            screenViewModel.screen = rawScreen.screen
        }
        screenViewModel.swipeRefreshEnabled.observe(viewLifecycleOwner) {
            swipeRefreshLayout?.isEnabled = it
        }
        // The request code from promptImageUpload is stored with the action before anything is
        // launched. The photo-picker callback and onActivityResult read it back to know which
        // input to upload to. Other codes launch nothing here; their results are matched against
        // the stored code in onActivityResult.
        screenViewModel.inputsRequestAction.observe(viewLifecycleOwner) { inputAction: ScreenInputEvent.InputAction ->
            when (inputAction) {
                is ScreenInputEvent.InputAction.ImagePicker -> ImageUtil.promptImageUpload(this) { requestCode ->
                    imagePickerListener?.onImagePickerStarted()
                    screenViewModel.requestActionData =
                        ScreenViewModel.RequestActionData(requestCode, inputAction)
                    when (requestCode) {
                        // 17 selects the system photo picker
                        17 -> pickVisualMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    }
                }
                is ScreenInputEvent.InputAction.OpenCountryPicker -> {
                    // The input id is sent as the "input_Id" extra, which onActivityResult reads
                    // back for request code 112.
                    val intent = CountryCodePickerActivity.createIntent(requireActivity())
                    intent.putExtra("input_Id", inputAction.inputId)
                    startActivityForResult(intent, 112)
                }
                is ScreenInputEvent.InputAction.RemoveImage,
                is ScreenInputEvent.InputAction.RetryFileUpload -> Unit //NO OP
            }
        }
        // Each upload state is mapped to one listener call. With no listener set, the states are
        // dropped.
        screenViewModel.uploadedImageState.observe(viewLifecycleOwner) { uploadedImageState ->
            when (uploadedImageState) {
                is ImageUploadInputPart.UploadedImageState.Uploading ->
                    imageUploadListener?.onUploading(uploadedImageState.file)
                is ImageUploadInputPart.UploadedImageState.Failed ->
                    imageUploadListener?.onFailed(uploadedImageState.file)
                is ImageUploadInputPart.UploadedImageState.Success ->
                    imageUploadListener?.onComplete(
                        uploadedImageState.uploadedImage.file
                    )
                else -> RemoteLog.w(
                    TAG,
                    "uploadedImageState=$uploadedImageState | No-Op else clause, did you forget to add a branch?"
                )
            }
        }
        // Hands back the state saved in the last onPause; on first creation this is the empty map.
        screenViewModel.savedStated = savedStated

        return view
    }

    /**
     * Checks in order: the stored picker request code, then 112 for the country picker, then the
     * search code, which only counts with RESULT_OK. Anything else goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        imagePickerListener?.onImagePickerEnded()
        if (screenViewModel.requestActionData?.activityResultRequestCode == requestCode) {
            when (val inputAction = screenViewModel.requestActionData?.inputAction) {
                is ScreenInputEvent.InputAction.ImagePicker ->
                    if (resultCode == Activity.RESULT_OK) {
                        // The file is read from the returned intent using the same request code,
                        // then uploaded with the current time in milliseconds, as a string.
                        ImageUtil.getFileFromRequest(context, requestCode, data)
                            .subscribe(
                                {
                                    screenViewModel.uploadFile(
                                        inputAction.inputId,
                                        inputAction.httpCall,
                                        it,
                                        System.currentTimeMillis().toString(),
                                        inputAction.uploadInitiatedTracker,
                                        inputAction.uploadFailedTracker,
                                        inputAction.uploadDoneTracker
                                    )
                                },
                                {
                                    showError(
                                        language.getString("error"),
                                        language.getString("generic_error")
                                    )
                                    RemoteLog.w(TAG, "Failed to get file from request(image picker)")
                                }
                            )
                    } else {
                        // Any result other than RESULT_OK counts as a cancel. The action's cancel
                        // tracker, if any, is sent.
                        inputAction.uploadCancelTracker?.let {
                            SnowplowTracker.get().track(it)
                        }
                    }
                is ScreenInputEvent.InputAction.OpenCountryPicker,
                is ScreenInputEvent.InputAction.RemoveImage,
                is ScreenInputEvent.InputAction.RetryFileUpload,
                null -> RemoteLog.e(
                    javaClass.simpleName,
                    "null inputAction, something must be wrong!"
                )
            }
        } else if (requestCode == 112) {
            // A missing extra gives an empty id. countryCode can be null when no data came back
            // and is passed on as is.
            val inputId = data?.getStringExtra("input_Id") ?: ""
            val countryCode = data?.getStringExtra("country_code")
            countryCode.let { param -> screenViewModel.onInputUpdate(InputEvent(inputId, param, false)) }
        } else if (requestCode == SEARCH_STRING_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // The search's answer fills the input of the same id on this screen, as its one value: the part is drawn again.
            data?.getStringExtra("answer")?.let { screenViewModel.onInputUpdate(InputEvent(data.getStringExtra("input_id") ?: "", it, true)) }
        } else {
            // Results this fragment did not start are left to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * An activity acting as ScreenRepository may already hold a screen under this fragment's tag. It is prepared
     * before the lists get their adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The repository's screen is prepared before the adapters are attached, so the first draw
        // can already find them.
        super.onViewCreated(view, savedInstanceState)

        (activity as? ScreenRepository)?.let { repository ->
            tag?.let { repository.getScreen(it) }
        }?.let {
            screenViewModel.prepareScreen(it)
        }

        // The parts list gets its adapter, the bottom-button inset and the header-following scroll
        // listener. The bottom panel gets only its adapter.
        screenPartsRecyclerView?.let { initScreenPartsRecyclerView(it) }
        bottomPanelParts?.adapter = bottomPanelAdapter

        bottomButton?.applyCustomStyle(KryButtonStyle.Default)

        // A pull to refresh calls onRefresh, which reloads the screen.
        swipeRefreshLayout?.setOnRefreshListener(this)
        swipeRefreshLayout?.setColorSchemeColors(ColorReference.primary)
    }

    /**
     * The factory gives the view model this fragment's flexContext. ViewModelProvider returns the
     * instance already stored for this fragment, so the factory only runs when none exists yet.
     */
    override fun instantiateViewModel(): ScreenViewModel {
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ScreenViewModel(flexContext) as T
            }
        }).get(ScreenViewModel::class.java)
    }

    /**
     * An action that finishes an unwind is handled like any other screen action.
     */
    override fun handleUnwindCompletionAction(action: Action) {
        handleAction(action)
    }

    /**
     * New flex memory always reloads the screen so it can reflect the new values.
     */
    override fun onNewMemory(newMemory: FlexMemory) {
        super.onNewMemory(newMemory)
        screenViewModel.reload()
    }

    /**
     * Only a screen node whose call differs from the current resource switches the screen. The
     * same call leaves the screen as it is.
     */
    override fun onNewNode(node: FlexNode) {
        super.onNewNode(node)
        if (node is FlexScreenNode) {
            node.call?.takeIf { it != screenViewModel.resource }?.let {
                screenViewModel.onChange(it)
            }
        }
    }

    /**
     * The new intent is passed with this fragment's view model to handleIntent.
     */
    override fun onNewActivityIntent(intent: Intent) {
        super.onNewActivityIntent(intent)
        handleIntent(intent, screenViewModel)
    }

    /**
     * The header sits behind the list and is moved by hand to look as if it scrolls with the
     * parts.
     */
    private fun initScreenPartsRecyclerView(view: RecyclerView) {
        view.adapter = screenPartsAdapter

        view.addItemDecoration(BottomButtonInsetDecoration())

        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Each scroll moves the header by minus dy. For example, scrolling 30 px down
                // moves it from 0 to -30.
                header?.translationY = header?.translationY?.minus(dy) ?: 0f
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // When scrolling stops, the header is set to minus the list's absolute
                        // scroll offset. This corrects any drift summed from dy steps.
                        header?.translationY = -recyclerView.computeVerticalScrollOffset().toFloat()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        onScrollListener?.onScrollDragging()
                    }
                }
            }
        })
    }

    /**
     * The toolbar holder is cached while attached, so drawScreen can set its title and button. It
     * is null for other activities.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        toolbarHolderActivityInteraction = activity as? ToolbarHolderActivity
    }

    override fun onDetach() {
        super.onDetach()
        toolbarHolderActivityInteraction = null
    }

    /**
     * reloadOnShow is read fresh on each resume, so a newly loaded screen's reload config takes
     * effect.
     */
    override fun onResume() {
        super.onResume()
        screenViewModel.onResume(reloadOnShow)
    }

    override fun onPause() {
        super.onPause()
        screenViewModel.onPause()
        // Copied after the view model has paused, so the latest input state survives a new view.
        savedStated = screenViewModel.savedStated
    }

    /**
     * The view model is told before the base class tears the fragment down.
     */
    override fun onDestroy() {
        screenViewModel.onDestroy()
        super.onDestroy()
    }

    /**
     * Loads the screen from its resource; reload loads it again.
     */
    fun load() {
        screenViewModel.loadScreen()
    }

    fun reload() {
        screenViewModel.reload()
    }

    val isLoading: Boolean
        get() = screenViewModel.isLoading

    fun isErrorState(): Boolean {
        return screenViewModel.isErrorState
    }

    override fun onRefresh() {
        screenViewModel.reload()
    }

    override fun handleDialogAction(action: Action) {
        handleAction(action)
    }

    /**
     * The view model returns the position of a part to scroll to, or -1 when there is none.
     */
    fun handleSubmitInputs(flexSubmitInputs: ActionType.FlexSubmitInputs) {
        val position = screenViewModel.submit(flexSubmitInputs)
        if (position != -1)
            screenPartsRecyclerView?.smoothScrollToPosition(position)
    }

    fun getInputPayload(inputIds: List<String>): Map<String, Any> = screenViewModel.getInputsPayload(inputIds)

    /**
     * When the main list has no parts, the error screen is drawn in their place. Otherwise a
     * dialog is shown over the current parts.
     */
    fun showError(title: String?, message: String?) {
        if (screenPartsAdapter.parts.isEmpty()) {
            setupScreen(Screen.error())
        } else {
            showErrorDialog(title, message)
        }
    }

    /**
     * Same choice as above, but the dialog's title, message and button text come from the VLError.
     */
    fun showError(error: VLError) {
        if (screenPartsAdapter.parts.isEmpty()) {
            setupScreen(Screen.error())
        } else {
            showErrorDialog(error.errorTitle, error.errorMessage, error.buttonTitle)
        }

    }

    /**
     * If a dialog with TAG_ACTION_ERROR is already shown, its texts are replaced and no second one
     * is opened. A new dialog falls back to the "ok" text when buttonTitle is null.
     */
    private fun showErrorDialog(title: String?, message: String?, buttonTitle: String? = null) {
        activity?.let {
            val fragmentManager = it.supportFragmentManager
            fragmentManager.fragments.firstOrNull { fragment ->
                fragment is SimpleDialogFragment && fragment.tag == TAG_ACTION_ERROR
            }?.let { errorFragment ->

                (errorFragment as SimpleDialogFragment).apply {
                    this.title = title
                    this.message = message
                    positive = buttonTitle
                }

                return
            }

            SimpleDialogFragment.show(
                fragmentManager,
                TAG_ACTION_ERROR,
                title,
                message,
                buttonTitle ?: language.getString("ok")
            )
        }
    }

    /**
     * With a flex view model, loading is shown by it alone. Otherwise the overlay locks at once,
     * but the progress bar changes after 500 ms. Pending changes are dropped first, so show(true)
     * then show(false) within 500 ms never shows the bar.
     */
    fun showLoading(show: Boolean) {
        flexViewModel?.let {
            handleFlexLoading(show)
        } ?: kotlin.run {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                if (show) {
                    screenPartsRecyclerView?.visibility = View.VISIBLE
                    progressBar?.visibility = View.VISIBLE
                } else {
                    screenPartsRecyclerView?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                    swipeRefreshLayout?.isRefreshing = false
                }
            }, 500)

            lock(show)
        }
    }

    /**
     * Locked: the overlay is half-opaque and clickable, so it takes the touches meant for the
     * parts below. Unlocked: it is invisible and lets touches through.
     */
    private fun lock(locked: Boolean) {
        overlay?.let {
            if (locked) {
                it.alpha = 0.5f
                it.isClickable = true
                it.isEnabled = false
            } else {
                it.alpha = 0f
                it.isClickable = false
                it.isEnabled = true
            }
        }
    }

    private fun handleFlexLoading(show: Boolean) {
        if (show) {
            flexViewModel?.showLoading()
        } else {
            flexViewModel?.hideLoading()
        }
    }

    /**
     * A Reload naming one part only rebinds that index, in the bottom panel or the main list. A
     * Reload without a part reloads the whole screen. Every other action goes to the Actionable.
     */
    override fun handleScreenState(screenState: ActionViewModel.ScreenState) {
        when (val action = screenState.action) {
            is ActionType.Reload -> {
                action.partToReload?.let {
                    if (it.isInBottomPanel) {
                        bottomPanelAdapter.notifyItemChanged(it.screenPartIndex)
                    } else {
                        screenPartsAdapter.notifyItemChanged(it.screenPartIndex)
                    }
                } ?: kotlin.run {
                    screenViewModel.reload()
                }
            }
            else -> {
                actionable.handleScreenState(screenState)
            }
        }
    }

    /**
     * Parts are replaced before updates are dispatched, so the adapter reads the new list. Without
     * a diff result, everything is rebound. The list jumps to the top only when the draw carries a
     * similarity value.
     */
    private fun drawScreenParts(drawInfo: ScreenViewModel.DrawInfo) {
        screenPartsAdapter.parts = drawInfo.screen.parts
        drawInfo.diffResult?.dispatchUpdatesTo(screenPartsAdapter) ?: kotlin.run {
            screenPartsAdapter.notifyDataSetChanged()

            if (drawInfo.newScreenSimilarity != null) {
                screenPartsRecyclerView?.scrollToPosition(0)
            }
        }
    }

    /**
     * Applies the screen in order: colours and toolbar, list position and padding, animators,
     * parts, bottom container, header, onLoad action, status bar, refresh indicator and web
     * socket.
     */
    private fun drawScreen(drawInfo: ScreenViewModel.DrawInfo) {
        view?.setBackgroundColor(drawInfo.screen.backgroundColor.value)

        // The toolbar colour is cleared unless the top bar is transparent; the transparent case is
        // handled further below.
        if (activity is ToolbarStyleListener && drawInfo.screen.topBar?.transparent != true) {
            (activity as ToolbarStyleListener).setToolbarColor(null)
        }

        toolbarHolderActivityInteraction?.let {
            it.setupToolbarButton(drawInfo.screen.topRightAction?.text, drawInfo.screen.topRightAction?.remoteImage)
        }

        toolbarHolderActivityInteraction?.setupToolbarTitle(drawInfo.screen.title)
        drawInfo.screen.title?.let {
            flexViewModel?.setActionBarTitle(it)
        }
        flexViewModel?.redrawActionBar()

        // A vertical bias of 0.5 centres a short list in its ConstraintLayout, and 0 pins it to
        // the top.
        val layoutParams = screenPartsRecyclerView?.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.verticalBias = if (drawInfo.screen.center) 0.5f else 0f
        screenPartsRecyclerView?.layoutParams = layoutParams

        setBottomPadding()

        (activity as? ToolbarListener)?.run {
            if (isTest) {
                resetToolbar()
            }
            // With a visible toolbar over a transparent top bar, the first part is pushed down by
            // one action-bar height. The gap is painted in the header colour, unless the screen
            // ignores the safe area.
            if (isToolbarVisible() && drawInfo.screen.topBar?.transparent == true) {
                if (!drawInfo.screen.ignoreSafeArea) {
                    val tv = TypedValue()

                    if (activity?.theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true) == true) {
                        // Converts the theme's action bar size to pixels. For example, 56 dp at
                        // density 2.0 gives 112 px.
                        val actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)

                        val headerColor = drawInfo.screen.headerColor

                        // The decoration is added only once per list. Its colour and height stay
                        // as they were when it was first added.
                        screenPartsRecyclerView?.let {
                            var hasHeaderDecoration = false
                            if (it.itemDecorationCount > 0) {
                                val itemDecorationCount = it.itemDecorationCount

                                for (itemDecorationIndex in 0 until itemDecorationCount) {
                                    if (it.getItemDecorationAt(itemDecorationIndex) is ColoredHeaderDecoration) {
                                        hasHeaderDecoration = true
                                        break
                                    }
                                }
                            }

                            if (!hasHeaderDecoration) {
                                it.addItemDecoration(
                                    ColoredHeaderDecoration(
                                        it,
                                        headerColor.value,
                                        actionBarHeight
                                    )
                                )
                            }
                        }
                    }
                }
                (activity as? ToolbarListener)?.onTransparentToolbarNeeded()
            }
        }
        // Animators are set before the parts are dispatched, so this draw's changes use them.
        screenPartsRecyclerView?.let {
            setupRecyclerViewItemAnimator(it, drawInfo.screen.diffAnimation)
        }
        bottomPanelParts?.let {
            setupRecyclerViewItemAnimator(it, drawInfo.screen.diffAnimation)
        }
        drawScreenParts(drawInfo)

        if (drawInfo.screen.scrollTopOnPartsChange) {
            screenPartsRecyclerView?.scrollToPosition(0)
        }

        // When the screen changed and scrolling to the bottom is wanted, jump to the last part
        if (drawInfo.newScreenSimilarity != ScreenViewModel.DrawInfo.ScreenSimilarity.FULL && scrollBottomOnPartsChange) {
            screenPartsRecyclerView?.let {

                // Jumps only when the list is idle, so a scroll the user is making is not cut off.
                // For example, 8 parts jump to position 7.
                it.adapter?.itemCount?.let { itemCount ->
                    if (screenPartsRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        screenPartsRecyclerView?.scrollToPosition(itemCount - 1)
                    }
                }
            }
        }
        // Hides all three bottom containers and resets the list's bottom padding to bottomPadding,
        // or zero, before one of them is chosen.
        resetBottomContainer()

        // Only the first of bottom panel, bottom label and bottom action that the screen defines
        // is shown. The others stay hidden from the reset above.
        drawInfo.screen.bottomPanel?.let {
            setupBottomPanel(it)
            drawBottomPanelParts(it, drawInfo.screen.hiddenIds)
        } ?: drawInfo.screen.bottomLabel?.let {
            setupBottomLabel(it)
        } ?: drawInfo.screen.bottomAction?.let {
            setupBottomButton(it)
        }

        setupHeaderDecoration(drawInfo.screen.headerDecoration)

        // The screen's onLoad action runs only for draws flagged to trigger it.
        if (drawInfo.triggerOnLoadAction) {
            drawInfo.screen.onLoadAction?.let { handleAction(it) }
        }

        activity?.window?.statusBarColor = drawInfo.screen.headerColor.value

        swipeRefreshLayout?.isRefreshing = false

        // A screen with a web-socket URL opens or keeps that connection; a screen without one
        // closes it.
        drawInfo.screen.webSocketUrl?.let { webSocketUrl ->
            webSocket.initConnection(webSocketUrl)
        } ?: kotlin.run {
            webSocket.close()
        }
    }

    /**
     * RELOAD_ITEMS and NONE remove the animator, so changes appear at once. BY_ITEM and CROSS_FADE
     * both use the default animator.
     */
    private fun setupRecyclerViewItemAnimator(recyclerView: RecyclerView, diffAnimation: DiffAnimation) {
        recyclerView.itemAnimator = when (diffAnimation) {
            DiffAnimation.RELOAD_ITEMS,
            DiffAnimation.NONE -> null
            DiffAnimation.BY_ITEM -> DefaultItemAnimator()
            DiffAnimation.CROSS_FADE -> DefaultItemAnimator()
        }
    }

    private fun resetBottomContainer() {
        bottomPanelParent?.gone()
        bottomLabelParent?.gone()
        bottomButtonParent?.gone()

        screenPartsRecyclerView?.let {
            with(it) { setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding ?: 0) }
        }
    }

    /**
     * Shows the panel with the screen's margins, background and divider colour. Its parts are
     * filled by drawBottomPanelParts.
     */
    private fun setupBottomPanel(bottomPanel: Screen.BottomPanel) {
        bottomPanelParent?.let {
            it.isFocusable = true

            bottomPanelParts?.let {
                it.isFocusable = true
            }

            it.visible()
            bottomPanelParts?.applyMargins(bottomPanel.margins)
            it.setBackgroundColor(bottomPanel.bgColor.value)
            bottomPanelDivider?.setBackgroundColor(bottomPanel.borderColor.value)
        }
    }

    /**
     * Parts whose id is in hiddenIds are dropped, and the rest are rebound without diffing. For
     * example, parts a, b, c with hidden [b] show a and c.
     */
    private fun drawBottomPanelParts(bottomPanel: Screen.BottomPanel?, hiddenIds: List<String>) {
        bottomPanel ?: return
        bottomPanelAdapter.parts = bottomPanel.allParts.filter { !hiddenIds.contains(it.id) }
        bottomPanelAdapter.notifyDataSetChanged()
    }

    /**
     * The label view is rebuilt on each draw. It is measured with both sizes unspecified (width
     * spec 0 is the UNSPECIFIED mode). Its height becomes the list's bottom padding, so the last
     * part can scroll clear of the label.
     */
    private fun setupBottomLabel(bottomLabel: BottomLabel) {
        view?.context?.let {
            bottomLabelParent?.let { bottomLabelContainer ->
                bottomLabelContainer.removeAllViews()
                val bottomLabelView = BottomLabelView(it)
                bottomLabelView.setup(bottomLabel)
                bottomLabelContainer.addView(bottomLabelView)
                bottomLabelContainer.visible()
                bottomLabelView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                screenPartsRecyclerView?.let { recyclerView ->
                    with(recyclerView) { setPadding(paddingLeft, paddingTop, paddingRight, bottomLabelView.measuredHeight) }
                }
            }
        }
    }

    /**
     * Shows the button with fixed brand colours and the screen's text. A tap goes to the view
     * model. BottomButtonInsetDecoration keeps the last part clear of it.
     */
    private fun setupBottomButton(bottomAction: Screen.BottomAction) {
        bottomButtonParent?.let {
            it.isFocusable = true

            bottomButton?.let { button ->
                button.isFocusable = true
            }

            it.visible()
            it.setBackgroundColor(ColorReference.surfaceBgMain)
            bottomButtonDivider?.setBackgroundColor(ColorReference.dividerLine)
            bottomButton?.text = bottomAction.text
            bottomButton?.let { button ->
                button.setOnClickListener {
                    screenViewModel.onBottomButtonClick()
                }
            }
        }
    }

    /**
     * Maps each view state to loading, error or idle display. While loading with a visible
     * progress bar, back is locked in a ScreenActivity, and Error and Idle unlock it.
     */
    override fun updateState(state: ViewState) {
        when (state) {
            is Loading -> {
                showLoading(displayProgressBar)
                if (activity is ScreenActivity) {
                    (activity as ScreenActivity).backIsLocked = displayProgressBar
                }
            }
            is se.caldevio.android.kotlin.screen.event.Error -> {
                showLoading(false)

                // A VLError is preferred, since it also carries the button text; otherwise the
                // plain title and message are used.
                state.vlError?.let {
                    showError(it)
                } ?: kotlin.run {
                    showError(state.title, state.message)
                }
                if (activity is ScreenActivity) {
                    (activity as ScreenActivity).backIsLocked = false
                }
            }
            is Idle -> {
                if (displayProgressBar) {
                    showLoading(false)
                }

                if (activity is ScreenActivity) {
                    (activity as ScreenActivity).backIsLocked = false
                }
            }
            is Empty -> {
                // Empty only makes sure the list is visible; it draws nothing else.
                screenPartsRecyclerView?.visibility = View.VISIBLE
            }
            is Finish -> Unit // No op for display state.
        }
    }

    /**
     * Prepares the given screen in the view model, which then emits a draw.
     */
    fun setupScreen(screen: Screen) {
        screenViewModel.prepareScreen(screen)
    }

    val screen: Screen?
        get() = screenViewModel.screen

    fun getScreenRecyclerView() = screenPartsRecyclerView

    /**
     * Applied only when bottomPadding is set; otherwise the list keeps its current bottom padding.
     */
    private fun setBottomPadding() {
        bottomPadding?.let {
            screenPartsRecyclerView?.let { recyclerView ->
                with(recyclerView) { setPadding(paddingStart, paddingTop, paddingEnd, it) }
            }
        }
    }

    /**
     * The part view, when given, travels with the action in the ActionEvent.
     */
    fun handleAction(action: Action, partView: View? = null) {
        screenViewModel.handleActionEvent(ActionEvent(partView, action))
    }

    /**
     * Runs the top-right action of the current screen, if it has one.
     */
    override fun onToolbarButtonClicked() {
        screenViewModel.screen?.topRightAction?.action?.let {
            handleAction(it)
        }
    }

    /**
     * No decoration hides the header; otherwise the decoration sets it up before it is shown.
     */
    private fun setupHeaderDecoration(headerDecoration: HeaderDecoration?) {
        header?.let {
            if (headerDecoration == null) {
                it.visibility = View.GONE
            } else {
                headerDecoration.setup(it)
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun wantsToolbar() = true

    /**
     * SSO data is stored here and read back in onCreate through restoreData.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        storeData(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * A screen delivered by SSO is prepared the same way as a web-socket screen.
     */
    override fun onNewSSOScreen(screen: Screen) {
        screenViewModel.prepareScreen(screen, false, true)
    }

    override fun onSSOError(apiError: APIError) {
        screenViewModel.handleApiError(apiError)
    }

    override fun onNewWebSocketScreen(screen: Screen) {
        screenViewModel.prepareScreen(screen, false, true)
    }

    /**
     * Adds the bottom button container's height below the last part, only while that container is
     * visible. For example, a 120 px container gives the last part 120 px more bottom offset.
     * Before layout its height is 0.
     */
    private inner class BottomButtonInsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            super.getItemOffsets(outRect, view, parent, state)

            if (parent.getChildAdapterPosition(view) == screenPartsAdapter.itemCount - 1 && bottomButtonParent?.visibility == View.VISIBLE) {
                outRect.bottom = outRect.bottom + (bottomButtonParent?.height ?: 0)
            }
        }
    }

    /**
     * Reserves headerHeight above part 0 and paints an inflated header view into that gap. It
     * paints only while part 0 is the first child on screen.
     */
    private inner class ColoredHeaderDecoration(
        parent: RecyclerView,
        private val backgroundColor: Int,
        private val headerHeight: Int
    ) : RecyclerView.ItemDecoration() {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.view_simple_header_decoration, parent, false)

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val marginLayoutParams = layout.layoutParams as ViewGroup.MarginLayoutParams
            layout.setBackgroundColor(backgroundColor)
            // The header view is laid out at the list's width and headerHeight each frame before
            // it is drawn.
            layout.layout(parent.left, 0, parent.right, headerHeight)

            val child = parent.getChildAt(0)

            if (parent.getChildAdapterPosition(child) == 0) {
                c.save()
                val height = headerHeight
                // The header is drawn just above the first part. For example, child top 112,
                // height 112 and bottom margin 0 put it at 0.
                val top = child.top - height - marginLayoutParams.bottomMargin
                c.translate(marginLayoutParams.leftMargin.toFloat(), top.toFloat())
                layout.draw(c)
                c.restore()
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = headerHeight
            } else {
                // Every other part gets no offset, so only the first part is moved down.
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    /**
     * Shared adapter for both lists. Stable ids come from each part's string id, and each part
     * creates and binds its own view holder.
     */
    inner class Adapter : StableIdAdapter<RecyclerView.ViewHolder>() {
        var parts: List<ScreenPart> = emptyList()

        override fun getStringId(position: Int): String = parts[position].id

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // A holder is made by the first part with that view type. A type no part has gets an
            // empty holder.
            val screenPart = parts.firstOrNull { it.viewType == viewType }
            return screenPart?.create(parent) ?: ScreenEmptyViewHolder.create(parent)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val screenPart = parts[position]
            // The background is set on every bind because holders are recycled. Parts without a
            // colour get transparent, so an earlier part's colour does not show through.
            viewHolder.itemView.setBackgroundColor(
                screenPart.bgColor?.value
                    ?: ContextCompat.getColor(viewHolder.itemView.context, R.color.transparent)
            )

            parts[position].bind(viewHolder)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            val screenPart = parts[position]
            viewHolder.itemView.setBackgroundColor(
                screenPart.bgColor?.value
                    ?: ContextCompat.getColor(viewHolder.itemView.context, R.color.transparent)
            )

            // With payloads the part may update only what changed; with none it does a full bind.
            if (payloads.size > 0) {
                parts[position].bind(viewHolder, payloads)
            } else {
                parts[position].bind(viewHolder)
            }
        }

        override fun getItemViewType(position: Int): Int = parts[position].viewType

        override fun getItemCount(): Int = parts.size
    }

    /**
     * Parts count as the same item when their ids match, and as unchanged when they are equal.
     * Note that the constructor takes the new screen first.
     */
    class ScreenDiff(
        private val new: Screen,
        private val old: Screen
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = old.parts.size

        override fun getNewListSize(): Int = new.parts.size

        override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
            return new.parts[newItem].id == old.parts[oldItem].id
        }

        override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
            return new.parts[newItem] == old.parts[oldItem]
        }
    }

    /**
     * Argument keys for the factories below, read in onCreateView and reloadOnShow.
     */
    companion object {
        const val RESOURCE = "res"

        const val RAW = "raw"

        const val RELOAD = "rel"

        private const val IS_TEST = "is_test"

        val HTTP_CALL = "http_call"

        /**
         * showErrorDialog uses TAG_ACTION_ERROR to find and reuse its dialog.
         */
        const val TAG_ACTION_ERROR = "rae"
        const val TAG_DIALOG_ERROR = "sfe"

        /**
         * Creates a fragment that loads its screen from the resource string. The RELOAD flag makes
         * reloadOnShow true.
         */
        fun create(resource: String, reloadOnShow: Boolean = false): ScreenFragment = ScreenFragment()
            .apply {
                val args = Bundle()
                args.putString(RESOURCE, resource)
                args.putBoolean(RELOAD, reloadOnShow)
                arguments = args
            }

        /**
         * The flex data is stored as JSON under "fragment_params", serialised with its explicit
         * class type.
         */
        fun create(data: FlexFragmentData.Screen): ScreenFragment = ScreenFragment().apply {
            val args = Bundle()

            val dataType: Type = FlexFragmentData.Screen::class.java
            args.putString("fragment_params", GsonInstance.default.toJson(data, dataType))

            arguments = args
        }

        /**
         * Creates a fragment with a ready screen from a parcelable RawScreen. isTest makes
         * drawScreen reset the toolbar.
         */
        fun create(rawScreen: RawScreen, isTest: Boolean = false): ScreenFragment = ScreenFragment()
            .apply {
                val args = Bundle()
                args.putParcelable(RAW, rawScreen)
                args.putBoolean(IS_TEST, isTest)
                arguments = args
            }

        /**
         * Creates a fragment that loads its screen through the given HttpCall. No RELOAD flag is
         * set, so reloadOnShow depends only on the screen's config.
         */
        fun create(httpCall: HttpCall): ScreenFragment = ScreenFragment()
            .apply {
                val args = Bundle()
                args.putSerializable(HTTP_CALL, httpCall)
                arguments = args
            }
    }
}
