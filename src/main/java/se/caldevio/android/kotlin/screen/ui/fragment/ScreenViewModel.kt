package se.caldevio.android.kotlin.screen.ui.fragment

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.model.MediaTypes
import se.caldevio.android.kotlin.common.model.withMediaType
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.screen.ActionViewModel
import se.caldevio.android.kotlin.screen.FlexSubmitInputsResponse
import se.caldevio.android.kotlin.screen.ScreenManager
import se.caldevio.android.kotlin.screen.event.Error
import se.caldevio.android.kotlin.screen.event.Idle
import se.caldevio.android.kotlin.screen.event.Loading
import se.caldevio.android.kotlin.screen.event.ScreenViewModelEvent
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.DiffAnimation
import se.caldevio.android.kotlin.screen.model.ImageUploadInputPart
import se.caldevio.android.kotlin.screen.model.ImageUploadInputPart.UploadedImageState
import se.caldevio.android.kotlin.screen.model.PhoneInputPart
import se.caldevio.android.kotlin.screen.model.ReloadConfig
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.model.ScreenPart
import se.caldevio.android.kotlin.screen.model.StatefulPart
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.action.ActionType
import se.caldevio.android.kotlin.screen.model.action.CompletionType
import se.caldevio.android.kotlin.screen.model.action.FlexChangeHttpCallAction
import se.caldevio.android.kotlin.screen.model.action.ModifyAction
import se.caldevio.android.kotlin.screen.model.action.ModifyCardAction
import se.caldevio.android.kotlin.screen.model.action.SubmitInputsAction
import se.caldevio.android.kotlin.screen.model.action.SubmitInputsParameters
import se.caldevio.android.kotlin.screen.model.action.UpdateInputsAction
import se.caldevio.android.kotlin.screen.model.blocks.Block
import se.caldevio.android.kotlin.screen.model.blocks.BlocksPart
import se.caldevio.android.kotlin.screen.model.card.CardPart
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.screen.model.validation.ValidationResult
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.Language

/**
 * State of one server-driven screen: loads it through ScreenManager, keeps input values and their
 * validation, runs the screen-level actions (submit, update inputs, modify, modify card, change
 * call, upload) and tells the fragment what to draw.
 */
open class ScreenViewModel(val flexContext: FlexContext) : ActionViewModel(), Screen.Listener,
    Screen.InputsListener, StatefulPart.Listener, KoinComponent {

    private val language: Language by inject()

    var screen: Screen? = null

    var isLoading: Boolean = false
        private set

    var isErrorState: Boolean = false
        private set

    /**
     * Part states by state id, such as a card's hidden items; handed back to new screens with the
     * same parts.
     */
    var savedStated: Map<String, Any> = mutableMapOf()

    /**
     * The input that launched the image picker or camera, matched against the activity result.
     */
    var requestActionData: RequestActionData? = null

    private val _draw = MutableLiveData<Draw>()
    val draw: LiveData<Draw>
        get() = _draw

    private val _swipeRefreshEnabled = MutableLiveData<Boolean>()
    val swipeRefreshEnabled: LiveData<Boolean>
        get() = _swipeRefreshEnabled

    private val _inputsRequestAction = MutableLiveData<ScreenInputEvent.InputAction>()
    val inputsRequestAction: LiveData<ScreenInputEvent.InputAction>
        get() = _inputsRequestAction

    private val _uploadedImageState = MutableLiveData<UploadedImageState>()
    val uploadedImageState: LiveData<UploadedImageState>
        get() = _uploadedImageState

    private var drawnScreen: Screen? = null
    private var loadDisposable: Disposable? = null
    private val handler = Handler(Looper.getMainLooper())
    private val autoReload = Runnable { reload() }

    init {
        // HTTP actions report on the shared stream; only the events of this screen's resource
        // are ours.
        disposables.add(
            ScreenManager.get().screenStream
                .filter { it.resource == resource }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onScreenEvent(it, silent = false) }
        )
    }

    /**
     * A screen handed over in the flex data; kept when the view is created again. Gson built it
     * within the flex data, so its parts get their listeners here, as a loaded screen's do.
     */
    fun setInlineScreen(screen: Screen) {
        if (this.screen == null) prepareScreen(screen.apply { initializeListeners() })
    }

    fun loadScreen() {
        load(silent = false)
    }

    /**
     * Loads the resource again; a silent reload config keeps the loading indicator hidden.
     */
    fun reload() {
        load(silent = screen?.reloadConfig?.silent == true)
    }

    private fun load(silent: Boolean) {
        if (resource.url.isEmpty()) {
            _viewState.value = Idle
            return
        }
        isLoading = true
        if (!silent) _viewState.value = Loading
        loadDisposable?.dispose()
        loadDisposable = ScreenManager.get().load(resource, flexContext)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onScreenEvent(it, silent) }
    }

    private fun onScreenEvent(event: ScreenViewModelEvent, silent: Boolean) {
        val state = event.state
        if (state !is Loading) isLoading = false
        // Stays set while the built-in error screen is shown, until a screen loads again.
        if (state is Error) isErrorState = true
        if (event.screen != null) isErrorState = false
        event.screen?.let { prepareScreen(it) }
        if (!silent || state is Error) _viewState.value = state
        event.complete?.let { handleCompletion(it) }
    }

    private fun handleCompletion(complete: ScreenViewModelEvent.Complete) {
        when (complete.completionType) {
            CompletionType.RELOAD -> {
                complete.newResource?.let { resource = FlexHttpCall(it) }
                reload()
            }
            CompletionType.FINISH -> _screenState.value = ScreenState(action = ActionType.Finish)
            CompletionType.RELAUNCH -> _screenState.value = ScreenState(action = ActionType.Relaunch)
            CompletionType.ACTION -> complete.completionAction?.let { handleActionEvent(ActionEvent(null, it)) }
        }
    }

    /**
     * Makes [screen] the current one and draws it. The on-load action runs when
     * [triggerOnLoadAction]; [diff] animates the change against the current screen even when it
     * has another name (a screen replaced in place).
     */
    fun prepareScreen(screen: Screen, triggerOnLoadAction: Boolean = true, diff: Boolean = false) {
        val old = this.screen
        val sameScreen = old != null && old !== screen && (diff || old.screenName == screen.screenName)

        if (old != null && sameScreen) {
            val preserved = when (screen.reloadConfig?.preserveHiddenIds) {
                ReloadConfig.PreserveMode.KEEP -> old.hiddenIds
                ReloadConfig.PreserveMode.MERGE -> (old.hiddenIds + screen.hiddenIds).distinct()
                else -> null
            }
            preserved?.let {
                screen.hiddenIds = it
                screen.recomputeParts()
            }
        }

        screen.listener = this
        screen.inputsListener = this
        (screen.allParts + (screen.bottomPanel?.allParts ?: emptyList())).filterIsInstance<StatefulPart>().forEach { part ->
            savedStated[part.stateId]?.let { part.state = it }
            part.listener = this
        }
        // Buttons that wait for valid inputs learn the state of the values the screen came with.
        validatableParts(screen).forEach { part ->
            part.inputIds.filterNotNull().forEach { updateBlocks(screen, it, part.validate(it, part.value(it), false), false) }
        }

        if (old?.screenName != screen.screenName) screen.snowplowEvent?.let { SnowplowTracker.get().track(it) }

        this.screen = screen
        _swipeRefreshEnabled.value = screen.reloadConfig?.pullToRefresh == true

        val diffResult = if (old != null && sameScreen && screen.diffAnimation != DiffAnimation.RELOAD_ITEMS) {
            DiffUtil.calculateDiff(ScreenFragment.ScreenDiff(screen, old))
        } else null
        val similarity = when {
            diffResult == null -> DrawInfo.ScreenSimilarity.NONE
            old?.parts == screen.parts -> DrawInfo.ScreenSimilarity.FULL
            else -> DrawInfo.ScreenSimilarity.PARTIAL
        }
        draw(DrawInfo(screen, diffResult, similarity, triggerOnLoadAction))
        scheduleAutoReload()
    }

    private fun draw(drawInfo: DrawInfo) {
        drawnScreen = drawInfo.screen
        _draw.value = Draw(drawInfo)
    }

    /**
     * Draws the current screen again without a diff, after its parts changed in place.
     */
    private fun redraw() {
        screen?.let { draw(DrawInfo(it, null, null, false)) }
    }

    open fun onChange(httpCall: FlexHttpCall) {
        resource = httpCall
        loadScreen()
    }

    fun onResume(reloadOnShow: Boolean) {
        val current = screen
        when {
            current == null -> loadScreen()
            current !== drawnScreen -> prepareScreen(current)
            reloadOnShow -> reload()
            else -> scheduleAutoReload()
        }
    }

    fun onPause() {
        handler.removeCallbacks(autoReload)
    }

    open fun onDestroy() {
        handler.removeCallbacks(autoReload)
        loadDisposable?.dispose()
    }

    private fun scheduleAutoReload() {
        handler.removeCallbacks(autoReload)
        screen?.reloadConfig?.autoReloadIntervalMillis?.takeIf { it > 0 }?.let {
            handler.postDelayed(autoReload, it.toLong())
        }
    }

    fun handleApiError(apiError: APIError) {
        isLoading = false
        _viewState.value = Error(language.getString("error"), language.getString("generic_error"), apiError)
    }

    fun onBottomButtonClick() {
        screen?.bottomAction?.action?.let { handleActionEvent(ActionEvent(null, it)) }
    }

    override fun handleAdditionalActions(action: Action): ActionType {
        when (action) {
            is SubmitInputsAction -> action.data?.let { onInputsSubmit(it) }
            is UpdateInputsAction -> {
                action.data?.inputsData?.forEach { onInputUpdate(InputEvent(it.inputId, it.value, false, it.toggle)) }
                redraw()
            }
            is ModifyAction -> action.data?.let { modify ->
                screen?.let { current ->
                    val modified = current.createModified(modify.update(current.hiddenIds), modify.animation)
                    modified.listener = this
                    modified.inputsListener = this
                    screen = modified
                    draw(DrawInfo(modified, DiffUtil.calculateDiff(ScreenFragment.ScreenDiff(modified, current)), DrawInfo.ScreenSimilarity.PARTIAL, false))
                }
            }
            is ModifyCardAction -> action.data?.let { modifyCard ->
                val parts = screen?.parts ?: return ActionType.NoOp
                val index = parts.indexOfFirst { it is CardPart && it.id == modifyCard.partId }
                val card = parts.getOrNull(index) as? CardPart ?: return ActionType.NoOp
                val before = card.visibleItems
                card.modifyItemsVisibility(modifyCard)
                val after = card.visibleItems
                val cardDiff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize() = before.size
                    override fun getNewListSize() = after.size
                    override fun areItemsTheSame(oldItem: Int, newItem: Int) = before[oldItem].id == after[newItem].id
                    override fun areContentsTheSame(oldItem: Int, newItem: Int) = before[oldItem] == after[newItem]
                })
                // The card row changes with the card's own diff as payload, which animates it.
                val screenDiff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize() = parts.size
                    override fun getNewListSize() = parts.size
                    override fun areItemsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
                    override fun areContentsTheSame(oldItem: Int, newItem: Int) = oldItem != index
                    override fun getChangePayload(oldItem: Int, newItem: Int): Any = cardDiff
                })
                screen?.let { draw(DrawInfo(it, screenDiff, DrawInfo.ScreenSimilarity.FULL, false)) }
            }
            is FlexChangeHttpCallAction -> onChange(action.data)
            else -> return super.handleAdditionalActions(action)
        }
        return ActionType.NoOp
    }

    override fun onActionEvent(actionEvent: ActionEvent) {
        handleActionEvent(actionEvent)
    }

    override fun updateState(id: String, state: Any?) {
        savedStated = if (state == null) savedStated - id else savedStated + (id to state)
    }

    /**
     * Stores the value in every input part that holds the input, then validates it: input parts
     * show their own errors, while the buttons and error texts of blocks are redrawn here.
     */
    override fun onInputUpdate(inputEvent: InputEvent) {
        val current = screen ?: return
        inputParts(current).forEach { it.update(inputEvent.inputId, inputEvent.value, inputEvent.isToggle) }
        validatableParts(current).filter { it.needsValidation(inputEvent.inputId) }.forEach { part ->
            updateBlocks(current, inputEvent.inputId, part.validate(inputEvent.inputId, part.value(inputEvent.inputId), false), true)
        }
        // An exclusive value, like a radio button's, deselects the others of its group, so the
        // parts holding the input are drawn again.
        if (inputEvent.isExclusive) {
            inputParts(current).filter { it.inputIds.contains(inputEvent.inputId) || it.value(inputEvent.inputId) != null }
                .forEach { reloadPart(current, it) }
        }
        // The picker's country code shows only once the phone part holding it is drawn again.
        inputParts(current).filter { (it as? PhoneInputPart)?.countryId == inputEvent.inputId }.forEach { reloadPart(current, it) }
    }

    override fun onInputsSubmit(submitInputsParameters: SubmitInputsParameters) {
        if (validate(submitInputsParameters.inputIds) != -1) return
        if (submitInputsParameters.loading()) _viewState.value = Loading
        ScreenManager.get().submitInputs(submitInputsParameters, getInputsPayload(submitInputsParameters.inputIds), { response ->
            if (submitInputsParameters.loading()) _viewState.value = Idle
            handleActionEvent(ActionEvent(null, response.action))
        }, { error ->
            handleApiError(error)
        })
    }

    override fun requestAction(inputAction: ScreenInputEvent.InputAction) {
        when (inputAction) {
            is ScreenInputEvent.InputAction.ImagePicker -> {
                track(inputAction.uploadClickedTracker)
                _inputsRequestAction.value = inputAction
            }
            is ScreenInputEvent.InputAction.OpenCountryPicker -> _inputsRequestAction.value = inputAction
            is ScreenInputEvent.InputAction.RemoveImage -> {
                track(inputAction.uploadCancelTracker)
                updateUpload(UploadedImageState.Deleted(inputAction.inputId, inputAction.key))
            }
            is ScreenInputEvent.InputAction.RetryFileUpload -> {
                track(inputAction.uploadRetryTracker)
                uploadFile(
                    inputAction.inputId,
                    inputAction.httpCall,
                    inputAction.file,
                    inputAction.key,
                    inputAction.uploadInitiatedTracker,
                    inputAction.uploadFailedTracker,
                    inputAction.uploadDoneTracker
                )
            }
        }
    }

    /**
     * Values of the given inputs from the visible parts, for a request body; inputs without a
     * value are left out.
     */
    fun getInputsPayload(inputIds: List<String>): Map<String, Any> {
        val parts = screen?.let { inputParts(it) } ?: return emptyMap()
        return inputIds.mapNotNull { id -> parts.firstNotNullOfOrNull { it.value(id) }?.let { id to it } }.toMap()
    }

    /**
     * Validates the inputs and, when all are valid, sends them with the call. Returns the position
     * of the first invalid part, or -1.
     */
    fun submit(flexSubmitInputs: ActionType.FlexSubmitInputs): Int {
        val position = validate(flexSubmitInputs.inputIds)
        if (position != -1) return position
        _viewState.value = Loading
        flexSubmitInputs.call.body(getInputsPayload(flexSubmitInputs.inputIds))
            .execute(this, FlexSubmitInputsResponse::class.java, flexContext, { response ->
                _viewState.value = Idle
                handleActionEvent(ActionEvent(null, response.action))
            }, { error ->
                handleApiError(error)
            })
        return -1
    }

    /**
     * Validates as a submit: invalid inputs show their errors. Returns the position of the first
     * invalid visible part (0 when only bottom panel inputs are invalid), or -1 when all are valid.
     */
    private fun validate(inputIds: List<String>): Int {
        val current = screen ?: return -1
        var firstInvalid: ScreenPart? = null
        validatableParts(current).forEach { part ->
            inputIds.filter { part.needsValidation(it) }.forEach { id ->
                // The part's value for the input: a radio group's is the selected button's, which each button of the group checks.
                val result = part.validate(id, part.value(id), true)
                updateBlocks(current, id, result, true)
                if (result is ValidationResult.Invalid) {
                    if (firstInvalid == null) firstInvalid = part
                    reloadPart(current, part)
                }
            }
        }
        return firstInvalid?.let { current.parts.indexOf(it).coerceAtLeast(0) } ?: -1
    }

    /**
     * Enables the block buttons that wait for the input and, when [showErrors], shows or hides
     * its error texts; a blocks part that changed is drawn again.
     */
    private fun updateBlocks(screen: Screen, inputId: String, result: ValidationResult, showErrors: Boolean) {
        val valid = result !is ValidationResult.Invalid
        (screen.allParts + (screen.bottomPanel?.allParts ?: emptyList())).filterIsInstance<BlocksPart>().forEach { part ->
            val blocks = Block.deepFlatten(part.content)
            var changed = false
            blocks.filterIsInstance<Block.Button>().filter { it.disabledState?.enabledByInputIds?.contains(inputId) == true }.forEach {
                changed = it.updateEnabled(inputId, valid) || changed
            }
            if (showErrors) blocks.filterIsInstance<Block.InputValidationError>().forEach {
                changed = it.updateVisibility(inputId, !valid, (result as? ValidationResult.Invalid)?.errorMessage) || changed
            }
            if (changed) reloadPart(screen, part)
        }
    }

    fun uploadFile(
        inputId: String,
        httpCall: FlexHttpCall,
        file: File,
        key: String,
        initiated: CustomStructuredEvent?,
        failed: CustomStructuredEvent?,
        done: CustomStructuredEvent?
    ) {
        track(initiated)
        updateUpload(UploadedImageState.Uploading(file, key, inputId))
        httpCall.file(file.withMediaType(MediaTypes.IMAGE_JPEG))
            .execute(this, ScreenInputEvent.ImageUploadResponse::class.java, flexContext, { response ->
                track(done)
                updateUpload(
                    UploadedImageState.Success(
                        ImageUploadInputPart.UploadedImage(file, response.response),
                        response.previewUrl,
                        key,
                        inputId
                    )
                )
            }, {
                track(failed)
                updateUpload(UploadedImageState.Failed(file, key, inputId, httpCall))
            })
    }

    private fun updateUpload(state: UploadedImageState) {
        _uploadedImageState.value = state
        onInputUpdate(InputEvent(state.inputId, state, false))
        screen?.let { current ->
            inputParts(current).filterIsInstance<ImageUploadInputPart>().filter { it.inputId == state.inputId }
                .forEach { reloadPart(current, it) }
        }
    }

    /**
     * Asks the fragment to bind one part again, in the list or in the bottom panel.
     */
    private fun reloadPart(screen: Screen, part: ScreenPart) {
        val index = screen.parts.indexOf(part)
        val partToReload = if (index != -1) {
            ActionType.PartToReload(index)
        } else {
            val bottomParts = screen.bottomPanel?.allParts?.filter { !screen.hiddenIds.contains(it.id) } ?: return
            bottomParts.indexOf(part).takeIf { it != -1 }?.let { ActionType.PartToReload(it, true) } ?: return
        }
        _screenState.value = ScreenState(action = ActionType.Reload(partToReload))
    }

    private fun inputParts(screen: Screen): List<InputPart> =
        (screen.parts + (screen.bottomPanel?.allParts?.filter { !screen.hiddenIds.contains(it.id) } ?: emptyList()))
            .filterIsInstance<InputPart>()

    private fun validatableParts(screen: Screen) = inputParts(screen).filterIsInstance<ValidatablePart>()

    private fun track(event: CustomStructuredEvent?) {
        event?.let { SnowplowTracker.get().track(it) }
    }

    data class RequestActionData(
        val activityResultRequestCode: Int,
        val inputAction: ScreenInputEvent.InputAction
    )

    /**
     * One draw of the screen. A view created again gets it once more as a plain redraw: without
     * the diff, which its list has already applied, and without repeating the on-load action.
     */
    class Draw(private val info: DrawInfo) {
        private var delivered = false

        val drawInfo: DrawInfo
            get() = (if (delivered) info.copy(diffResult = null, newScreenSimilarity = null, triggerOnLoadAction = false) else info)
                .also { delivered = true }
    }

    data class DrawInfo(
        val screen: Screen,
        val diffResult: DiffUtil.DiffResult?,
        val newScreenSimilarity: ScreenSimilarity?,
        val triggerOnLoadAction: Boolean
    ) {
        /**
         * FULL: the same parts as before; PARTIAL: the same screen with changed parts; NONE:
         * another screen.
         */
        enum class ScreenSimilarity { FULL, PARTIAL, NONE }
    }
}
