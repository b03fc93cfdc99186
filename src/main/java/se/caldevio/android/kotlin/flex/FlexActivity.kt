/*
 * Runs a server-driven flow of screens. The view model loads a configuration from the intent's
 * VIEW_PARAMS JSON, then emits fragment data, UI actions, loading states and navigation actions,
 * all observed in onCreate. Fragment data either becomes a FlexFragment pushed onto the back
 * stack, tagged and named with its node id, or is shown as a splash, alert, search or signing
 * overlay. The fragment back stack is the shared state: back presses, unwinds and toolbar setup
 * all read its entries, and a node's revisitable flag decides whether back returns to it or closes
 * the activity. Modals run in a separate activity whose result comes back here as an unwind or a
 * finish.
 */
package se.caldevio.android.kotlin.flex

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.transition.Fade
import android.transition.TransitionInflater
import android.transition.TransitionSet
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ViewModelProvider
import se.caldevio.android.R
import se.caldevio.android.databinding.ActivityFlexBinding
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.activity.HeartBeatActivity
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.ui.BaseFragment
import se.caldevio.android.kotlin.common.ui.ToolbarListener
import se.caldevio.android.kotlin.common.ui.TouchListener
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.common.utils.peekBackStack
import se.caldevio.android.kotlin.common.utils.peekTopOfBackStack
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.PrimaryProgressBar
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.modal.FlexModalActivity
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flex.models.FlexTopRightButton
import se.caldevio.android.kotlin.flex.nodes.asyncmessaging.FlexAsyncMessagingFragment
import se.caldevio.android.kotlin.flex.nodes.bankidsigning.BankIdSigningFragment
import se.caldevio.android.kotlin.flex.nodes.flow.FlexFlowFragment
import se.caldevio.android.kotlin.flex.nodes.map.FlexMapFragment
import se.caldevio.android.kotlin.flex.nodes.meetingroom.ui.FlexMeetingRoomFragment
import se.caldevio.android.kotlin.flex.nodes.payment.FlexPaymentFragment
import se.caldevio.android.kotlin.flex.nodes.schedule.FlexScheduleFragment
import se.caldevio.android.kotlin.flex.nodes.search.FlexSearchFragment
import se.caldevio.android.kotlin.flex.nodes.splash.FlexSplashDialogFragment
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.action.BackAction
import se.caldevio.android.kotlin.screen.model.action.DismissAction
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment
import se.caldevio.android.kotlin.survey.SurveyFragment
import se.caldevio.android.kotlin.util.URLScheme
import se.caldevio.android.kotlin.util.image.ImageUtil
import se.caldevio.android.kotlin.util.mediumTitle

/**
 * Fixed fragment tag under which displayError shows its error dialog.
 */
private const val TAG_DIALOG_ERROR = "flex_dialog_error"

@SuppressLint("MoreThanOneStartActivityForResult")
open class FlexActivity : HeartBeatActivity(), FlexSplashDialogFragment.Listener, ToolbarListener {
    /**
     * Posts the delayed loading-overlay changes. showLoading and hideLoading each clear its queue
     * before posting, and onPause clears it so no pending change runs while paused.
     */
    private val loadingHandler = Handler()

    /**
     * The alert currently shown by showAlert. Its dismiss listener resets it to null, so the
     * buttons' fallback dismiss only reaches a dialog that is still open.
     */
    private var alertDialog: AlertDialog? = null
    protected lateinit var binding: ActivityFlexBinding
    private var loadingCounter = 0
    /**
     * The running progress animation, kept so updateProgress can cancel it before animating again
     * from the bar's current value.
     */
    private var progressBarAnimator: ObjectAnimator? = null

    /**
     * Activity-scoped view model that FlexFragment reaches through its host activity. It is
     * assigned in initViewModel, which onCreate calls before super.onCreate.
     */
    lateinit var viewModel: FlexViewModel

    /**
     * Parameters decoded with Gson from the VIEW_PARAMS extra; configHttpCall is the call the view
     * model loads the flow configuration from.
     */
    data class Args(
            val configHttpCall: FlexHttpCall
    )

    /**
     * Gets the view model and starts loading the configuration, but only when the intent carries
     * VIEW_PARAMS. Without that extra the view model is still created, and no configuration is
     * requested.
     */
    open fun initViewModel() {
        viewModel = ViewModelProvider(this).get(FlexViewModel::class.java)
        val args: Args? = intent.getStringExtra("VIEW_PARAMS")?.let {
            GsonInstance.default.fromJson(it, Args::class.java)
        }

        args ?: return
        viewModel.run {
            loadConfig(args.configHttpCall)
        }
    }

    /**
     * initViewModel runs before super.onCreate, so viewModel is already assigned when
     * super.onCreate recreates any saved fragments that read it through their host.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initViewModel()

        super.onCreate(savedInstanceState)

        binding = ActivityFlexBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.topProgressBar.applyCustomStyle(PrimaryProgressBar)

        if (savedInstanceState != null) { // recreated activity: start again from an empty back stack
            clearBackStack()
        }

        // Each FlexUIState maps to a toolbar or progress-bar change. ResetActionBarBack recomputes
        // the back arrow with BACKWARD, which reads the fragment returned by peekBackStack rather
        // than the top entry.
        viewModel.flexUIAction.observe(this) { uiAction ->
            when (uiAction) {
                is FlexUIState.Progress -> updateProgress(value = uiAction.value)
                is FlexUIState.ActionBarTitle -> { binding.toolbar.mediumTitle(uiAction.value) }
                is FlexUIState.ShowActionBarBack -> setToolbarBackVisibility(true)
                is FlexUIState.HideActionBarBack -> setToolbarBackVisibility(false)
                is FlexUIState.ResetActionBarBack -> setupToolbarBackButton(NavigationDirection.BACKWARD)
                is FlexUIState.ShowActionBar -> showActionBar()
                is FlexUIState.HideActionBar -> hideActionBar()
                is FlexUIState.RedrawActionBar -> redrawActionBar()
                is FlexUIState.UpdateToolbar -> {
                    // Reapplies the displayed fragment's toolbar settings. Nothing happens when
                    // the content container holds no FlexFragment.
                    getCurrentlyDisplayedFragmentOrNull()?.let { fragment ->
                        setupToolbar(
                            fragment.flexData.visibleToolbar,
                            fragment.flexData.toolbarTitle,
                            NavigationDirection.FORWARD
                        )
                    }
                }
            }
        }

        // Idle and Loading toggle the overlay after a 100 ms delay. An error shows a dialog and
        // falls back to the "cancel" text when no button text is given.
        viewModel.uiState.observe(this) { state ->
            when (state) {
                is UIState.Idle -> hideLoading()
                is UIState.Loading -> showLoading()
                is UIState.Error -> {
                    displayError(state.title, state.message, state.buttonText ?: language.getString("cancel"))
                }
            }
        }

        // Types that createFragmentFromData turns into a fragment are pushed with insert. Every
        // other type is handled below. Screen, Flow, Schedule, Map and Survey always get a
        // fragment, so their branch here is not reached.
        viewModel.fragmentData.observe(this) { fragmentData ->
            createFragmentFromData(fragmentData)?.let {
                insert(it)
            } ?: run {
                when (fragmentData) {
                    is FlexFragmentData.Splash -> {
                        showSplash(fragmentData)
                    }
                    is FlexFragmentData.Alert -> {
                        showAlert(fragmentData)
                    }
                    is FlexFragmentData.Search -> {
                        showSearch(FlexSearchFragment.create(fragmentData))
                    }
                    is FlexFragmentData.BankIdSigning -> {
                        showBankidOverlay(fragmentData)
                    }
                    is FlexFragmentData.Screen,
                    is FlexFragmentData.Flow,
                    is FlexFragmentData.Schedule,
                    is FlexFragmentData.Map,
                    is FlexFragmentData.Survey -> {
                        /* Do nothing */
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }

        // GoBack goes through onBackPressed, so it follows the same fragment-first path as the
        // system back key.
        viewModel.navigationAction.observe(this) { navigationAction ->
            when (navigationAction) {
                is NavigationAction.Finish -> handleFinish(navigationAction)
                is NavigationAction.GoBack -> onBackPressed()
                is NavigationAction.Unwind -> handleUnwind(navigationAction)
                is NavigationAction.Modal -> startModal(navigationAction.data, navigationAction.memory)
            }
        }

        // Makes the toolbar the support action bar, which every supportActionBar call in this
        // class acts on.
        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)
        setSupportActionBar(binding.toolbar)
    }

    override fun onPause() {
        super.onPause()
        loadingHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Inflates the menu with the single top-right item that onPrepareOptionsMenu fills in whenever
     * the menu is invalidated.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.flex, menu)
        return true
    }

    /**
     * The top-right item runs onTopRightButtonClick. The home (up) arrow behaves exactly like the
     * back key.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_flex_top_right_button -> {
            onTopRightButtonClick()
            true
        }
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The displayed fragment gets the first chance to consume back. Otherwise handleBackPressed
     * decides between returning to an earlier node and leaving. With an empty back stack the
     * activity simply finishes.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val fragment = getCurrentlyDisplayedFragmentOrNull()

            if (fragment != null) {
                val fragmentHandledOnBackPressed = fragment.onBackPressed()

                if (fragmentHandledOnBackPressed) {
                    return // this was consumed by the fragment
                }
            }

            handleBackPressed()
        } else {
            finish()
        }
    }

    /**
     * A ScreenFragment's own top-right action wins. Otherwise the fragment's node button is used,
     * falling back to the view model's button when there is no FlexFragment, no node button, or
     * the fragment's parameters cannot be read.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val fragment = getCurrentlyDisplayedFragmentOrNull()
        if (setScreenTopRightAction(fragment, menu)) return super.onPrepareOptionsMenu(menu)

        val topRightButton = fragment?.flexDataOrNull?.topRightButton ?: viewModel.topRightButton
        setTopRightButton(topRightButton, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * A null button hides the item and clears its title and icon. Otherwise the title is set at
     * once and any remote image is loaded through ImageUtil; when loading fails the item gets the
     * cross icon and the failure is logged, and when there is no image the icon is cleared.
     */
    protected fun setTopRightButton(topRightButton: FlexTopRightButton?, menu: Menu) {
        val menuItem = menu.findItem(R.id.menu_flex_top_right_button)
        menuItem.isVisible = topRightButton != null

        if (topRightButton == null) {
            menuItem.icon = null
            menuItem.title = null
            return
        }

        menuItem.title = topRightButton.title
        topRightButton.image?.let { remoteImage ->
            ImageUtil.getImageDrawable(this, remoteImage, { image ->
                val resource: Drawable = DrawableCompat.wrap(image)
                remoteImage.tintColor?.let { color ->
                    resource.setTint(color.value)
                }
                menuItem.icon = resource
            }, {
                RemoteLog.w("FlexActivity", it.message ?: "Icon not found in TopRightButton")
                menuItem.setIcon(R.drawable.icon32_cross)
            })
        } ?: run {
            menuItem.icon = null
        }
    }

    /**
     * For the modal request code 44241 used by startModal, only result code 12 with "unwind_data"
     * JSON causes an unwind in this activity. NAVIGATION_FINISH from any request finishes this
     * activity as well, so a finish started in a modal also closes the activity that opened it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 44241 && resultCode == 12) {
            // if we have return data we are going to use it to unwind.
            data?.getStringExtra("unwind_data")?.let {
                val unwind = GsonInstance.default.fromJson(it, NavigationAction.Unwind::class.java)
                handleUnwind(unwind)
            }
        } else if (resultCode == NAVIGATION_FINISH) {
            finishNavigation()
        }
    }

    /**
     * Relaunch takes precedence over everything else. When a non-blank URL is given, the activity
     * first marks itself finished and then hands the URL to URLScheme. Otherwise it only finishes.
     */
    private fun handleFinish(finish: NavigationAction.Finish) {
        if (finish.relaunch) {
            AppManager.get().relaunch()
        } else if(!finish.urlToOpen.isNullOrBlank()) {
            finishNavigation()
            URLScheme.get().handleUrl(finish.urlToOpen, this)
        } else {
            finishNavigation()
        }
    }

    /**
     * Setting NAVIGATION_FINISH as the result lets a calling FlexActivity see it in
     * onActivityResult and finish too.
     */
    private fun finishNavigation() {
        setResult(NAVIGATION_FINISH)
        finish()
    }

    /**
     * Finds the fragment whose tag equals the destination id, which insert uses as both tag and
     * back-stack name. New memory is given to it first, with its node id set. Then everything
     * above it is popped, since flag 0 keeps the named entry. Then the completion action and node
     * update are applied, and progress and toolbar are refreshed. Example: with nodes A, B, C on
     * the stack and destination "A", B and C are popped, and A receives the memory, the action and
     * the new node.
     */
    protected open fun handleUnwind(data: NavigationAction.Unwind) {
        val target: FlexFragment<*>? = supportFragmentManager.findFragmentByTag(data.destinationId) as FlexFragment<*>?
        if (target != null) {
            data.destinationMemory?.let {
                it.setNodeId(data.destinationId)
                target.onNewMemory(it)
            }
            supportFragmentManager.popBackStackImmediate(data.destinationId, 0)
            data.destinationAction?.let(target::handleUnwindCompletionAction)
            data.destinationUpdate?.let { target.onNewNode(it.node) }
            viewModel.updateProgress(target.flexData.id)
            viewModel.updateToolbar()
        } else {
            onUnwindNotFound(data)
        }
    }

    /**
     * Only logs when no fragment carries the destination tag; the back stack is left unchanged.
     */
    protected open fun onUnwindNotFound(data: NavigationAction.Unwind) {
        RemoteLog.e("FlexActivity", "Couldn\'t find fragment with id: ${data.destinationId} to unwind to")
    }

    /**
     * Serializes the modal and its memory into VIEW_PARAMS for FlexModalActivity, using request
     * code 44241, which onActivityResult checks for unwind results.
     */
    protected open fun startModal(modal: FlexNavigation.Modal, memory: FlexMemory?) {
        val view = FlexModalActivity.Args(modal, memory)
        val intent = Intent(this, FlexModalActivity::class.java).apply {
            putExtra("VIEW_PARAMS", GsonInstance.default.toJson(view))
        }

        startActivityForResult(intent, 44241)
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again and rebuild the top-right item.
     */
    protected open fun redrawActionBar() {
        invalidateOptionsMenu()
    }

    /**
     * Returns a fragment only for node types shown as full screens. It returns null for the types
     * that onCreate shows as dialogs or overlays.
     */
    protected fun createFragmentFromData(fragmentData: FlexFragmentData): FlexFragment<*>? {
        return when (fragmentData) {
            is FlexFragmentData.Payment -> FlexPaymentFragment.create(fragmentData)
            is FlexFragmentData.MeetingRoom -> FlexMeetingRoomFragment.create(fragmentData)
            is FlexFragmentData.AsyncMessaging -> FlexAsyncMessagingFragment.create(fragmentData)
            is FlexFragmentData.Screen -> ScreenFragment.create(fragmentData)
            is FlexFragmentData.Survey -> SurveyFragment.create(fragmentData)
            is FlexFragmentData.Schedule -> FlexScheduleFragment.create(fragmentData)
            is FlexFragmentData.Flow -> FlexFlowFragment.create(fragmentData)
            is FlexFragmentData.Map -> FlexMapFragment.create(fragmentData)
            else -> null
        }
    }

    /**
     * The content description is set to "cancel" whatever the fragment is. Returns true only for a
     * ScreenFragment with a topRightAction. In that case a blank text means an icon-only item,
     * with the cross icon if loading fails, and otherwise a text-only item. When it returns false,
     * the caller applies the node's button instead.
     */
    private fun setScreenTopRightAction(fragment: FlexFragment<*>?, menu: Menu): Boolean {
        val menuItem = menu.findItem(R.id.menu_flex_top_right_button)
        MenuItemCompat.setContentDescription(menuItem, language.getString("cancel"))
        return if (fragment is ScreenFragment) {
            menuItem.isVisible = fragment.topRightAction != null
            fragment.topRightAction?.let {
                if (it.text.isNullOrBlank()) {
                    menuItem.title = null
                    ImageUtil.getImageDrawable(
                            context,
                            fragment.topRightAction?.remoteImage,
                            { image -> menuItem.icon = image },
                            {
                                menuItem.setIcon(R.drawable.icon32_cross)
                                RemoteLog.w("FlexActivity", it.message ?: "Icon not found in Screen TopRightButton")
                            }
                    )
                } else {
                    menuItem.title = it.text
                    menuItem.icon = null
                }

                true
            } ?: false
        } else {
            false
        }
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE removes every entry. BaseFragment animations are
     * switched off just for this immediate pop and switched on again afterwards.
     */
    protected fun clearBackStack() {
        BaseFragment.animationsDisabled = true
        supportFragmentManager.popBackStackImmediate(null, POP_BACK_STACK_INCLUSIVE)
        BaseFragment.animationsDisabled = false
    }

    /**
     * On ACTION_DOWN outside the focused EditText, clears its focus and hides the keyboard. This
     * is skipped entirely when the displayed fragment is a TouchListener. The event is always
     * passed on to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (getCurrentlyDisplayedFragmentOrNull() is TouchListener || event.action != MotionEvent.ACTION_DOWN)
            return super.dispatchTouchEvent(event)

        val view = currentFocus
        if (view != null && view is EditText) {
            val outRect = Rect()
            view.getGlobalVisibleRect(outRect)
            // Compares the raw touch point with the field's visible bounds from
            // getGlobalVisibleRect; a touch inside the field keeps its focus.
            if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                view.clearFocus()
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * When the fragment from peekBackStack is revisitable, its memory is injected again first.
     * Then the stack is popped down to its tag, which keeps that entry, and the toolbar is set up
     * for it with BACKWARD. The view model updates progress unless the fragment's requestProgress
     * returns true. A missing or non-revisitable fragment leads to handleBackForNonRevisitable.
     */
    private fun handleBackPressed() {
        val fragment = supportFragmentManager.peekBackStack() as? FlexFragment<*>
        if (fragment?.flexData?.revisitable == true) {
            fragment.flexData.getMemory()?.let {
                viewModel.injectMemory(it)
            }
            supportFragmentManager.popBackStackImmediate(fragment.tag, 0)
            setupToolbar(
                    fragment.flexData.visibleToolbar,
                    fragment.flexData.toolbarTitle,
                    NavigationDirection.BACKWARD
            )
            if (!fragment.requestProgress())
                viewModel.updateProgress(fragment.flexData.id)
        } else {
            handleBackForNonRevisitable()
        }
    }

    /**
     * A ScreenFragment whose top-right action is Dismiss or Back handles that action itself.
     * Otherwise a Finish navigation on the node's top-right button goes to the view model, and any
     * other case, including no button, finishes the activity.
     */
    private fun handleBackForNonRevisitable() {
        val currentFragment = getCurrentlyDisplayedFragmentOrNull()

        if (currentFragment is ScreenFragment) {
            currentFragment.topRightAction?.action?.let {
                if (it is DismissAction || it is BackAction) {
                    currentFragment.handleAction(it)
                    return
                }
            }
        }

        val action = currentFragment?.flexData?.topRightButton?.navigation

        when (action) {
            is FlexNavigation.Finish -> {
                viewModel.handleNavigation(action)
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * The elvis applies to the whole if-expression, so a ScreenFragment without a top-right action
     * still falls back to the node button's navigation. A FlexNavigation is checked before an
     * Action, and a null result finishes the activity.
     */
    private fun onTopRightButtonClick() {
        val currentFragment = getCurrentlyDisplayedFragmentOrNull()

        val action = if (currentFragment is ScreenFragment) {
            currentFragment.topRightAction?.action
        } else {
            null
        } ?: currentFragment?.flexData?.topRightButton?.navigation

        when (action) {
            is FlexNavigation -> {
                viewModel.handleNavigation(action)
            }
            is Action -> {
                (currentFragment as? ScreenFragment)?.handleAction(action)
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Forward slide animations, with their reverse used when the stack is popped.
     */
    private fun insert(fragment: FlexFragment<*>) {
        val animations = FragmentAnimations(
                enter = R.animator.slide_in_left,
                exit = R.animator.slide_out_left,
                popEnter = R.animator.slide_out_right,
                popExit = R.animator.slide_in_right
        )

        // Only logs when the new id matches the top entry's tag; the fragment is still added.
        // Popping by name and finding by tag would then match more than one entry.
        val topFragment = supportFragmentManager.peekTopOfBackStack() as? FlexFragment<*>
        if (fragment.flexData.id == topFragment?.tag) {
            RemoteLog.e("FlexActivity", "Node id ${fragment.flexData.id} is used multiple times. Each node must have a different id.")
        }

        // The node id is both back-stack name and fragment tag, which handleUnwind and
        // handleBackPressed depend on. commitAllowingStateLoss lets the commit go ahead even after
        // the state has been saved.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(animations.enter, animations.exit, animations.popEnter, animations.popExit)
                .addToBackStack(fragment.flexData.id)
                .setReorderingAllowed(true)
                .replace(R.id.fragmentContent, fragment, fragment.flexData.id)
                .commitAllowingStateLoss()

        setupToolbar(
                fragment.flexData.visibleToolbar,
                fragment.flexData.toolbarTitle,
                NavigationDirection.FORWARD
        )
    }

    /**
     * The search fragment replaces the content under the fixed name "flex_search". When the
     * current fragment's view has a view tagged "search_bar", that view becomes a shared element,
     * and the search fades in over 250 ms after a 50 ms delay.
     */
    private fun showSearch(searchFragment: FlexSearchFragment) {
        val transaction = supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContent, searchFragment, "flex_search")
                .addToBackStack("flex_search")

        getCurrentlyDisplayedFragmentOrNull()?.view?.findViewWithTag<View>("search_bar")?.let {
            searchFragment.enterTransition = Fade().apply {
                duration = 250L
                startDelay = 50L
            }
            searchFragment.sharedElementEnterTransition = TransitionSet().apply {
                addTransition(TransitionInflater.from(this@FlexActivity).inflateTransition(android.R.transition.move))
            }
            searchFragment.sharedElementReturnTransition = TransitionSet().apply {
                addTransition(TransitionInflater.from(this@FlexActivity).inflateTransition(android.R.transition.fade))
            }
            transaction.addSharedElement(it, getString(R.string.searchTransitionName))
        }

        transaction.commitAllowingStateLoss()
    }

    /**
     * The signing fragment is added on top of the content under the tag "bankid_signing". It is
     * not placed on the back stack, so the back-stack count does not change.
     */
    private fun showBankidOverlay(data: FlexFragmentData.BankIdSigning) {
        val fragment = BankIdSigningFragment.create(data)

        val transaction = supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContent, fragment, "bankid_signing")
        transaction.commit()
    }

    /**
     * A hidden toolbar keeps its old title and back arrow. The title and back arrow are only
     * updated when the toolbar is shown.
     */
    protected fun setupToolbar(visible: Boolean, title: String?, direction: NavigationDirection) {
        if (visible) {
            supportActionBar?.show()
            binding.toolbar.mediumTitle(title)
            setupToolbarBackButton(direction)
        } else {
            supportActionBar?.hide()
        }
    }

    /**
     * FORWARD reads the top of the back stack, while BACKWARD reads the fragment from
     * peekBackStack. The arrow is shown only when that fragment is revisitable, and it is hidden
     * when there is no FlexFragment.
     */
    private fun setupToolbarBackButton(direction: NavigationDirection) {
        val fragment: FlexFragment<*>? = if (direction == NavigationDirection.FORWARD) {
            supportFragmentManager.peekTopOfBackStack() as? FlexFragment<*>
        } else {
            supportFragmentManager.peekBackStack() as? FlexFragment<*>
        }

        setToolbarBackVisibility(fragment?.flexData?.revisitable == true)
    }

    /**
     * Both flags are set together so the home icon and the up arrow appear or disappear as one.
     */
    protected fun setToolbarBackVisibility(visible: Boolean) {
        supportActionBar?.setDisplayShowHomeEnabled(visible)
        supportActionBar?.setDisplayHomeAsUpEnabled(visible)
    }

    private fun showActionBar() {
        supportActionBar?.show()
    }

    private fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * More than two actions give a list of buttons without a message. Otherwise a message dialog
     * has up to two buttons. For example, three actions give a three-row list, and zero actions
     * give no dialog, since createDialogWithMessage returns null.
     */
    private fun showAlert(alertData: FlexFragmentData.Alert) {
        alertDialog = if (alertData.action.size > 2) {
            createDialogButtonsOnly(alertData)
        } else {
            createDialogWithMessage(alertData)
        }

        alertDialog?.setOnDismissListener {
            alertDialog = null
        }

        alertDialog?.show()
    }

    private fun showSplash(splash: FlexFragmentData.Splash) {
        FlexSplashDialogFragment.show(supportFragmentManager, splash)
    }

    /**
     * Dismisses the splash first, then runs its completion navigation if there is one.
     */
    override fun didFinish(dialog: Dialog?, data: FlexFragmentData.Splash) {
        dialog?.dismiss()
        data.completionNavigation?.let {
            viewModel.handleNavigation(it)
        }
    }

    /**
     * action[0] becomes the positive button, and action[1] becomes the negative button only when
     * there are exactly two actions. A button without navigation just dismisses the dialog.
     */
    private fun createDialogWithMessage(data: FlexFragmentData.Alert): AlertDialog? {
        if (data.action.isEmpty()) {
            LogHelper.d("FlexActivity", "Tried to instantiate a FlexAlert with no action, doing nothing")
            return null
        }
        return AlertDialog.Builder(this)
                .setTitle(data.title)
                .setMessage(data.message)
                .setPositiveButton(data.action[0].title) { _, _ ->
                    data.action[0].navigation?.let {
                        viewModel.handleNavigation(it)
                    } ?: run {
                        alertDialog?.dismiss()
                    }
                }
                .apply {
                    if (data.action.size == 2) {
                        setNegativeButton(data.action[1].title) { _, _ ->
                            data.action[1].navigation?.let {
                                viewModel.handleNavigation(it)
                            } ?: run {
                                alertDialog?.dismiss()
                            }
                        }
                    }
                }
                .create()
    }

    /**
     * The tapped row index picks the action at the same position. An action without navigation
     * just dismisses the dialog.
     */
    private fun createDialogButtonsOnly(data: FlexFragmentData.Alert): AlertDialog {
        return AlertDialog.Builder(this)
                .setTitle(data.title)
                .setItems(data.action.map { it.title }.toTypedArray()) { _, index ->
                    data.action[index].navigation?.let {
                        viewModel.handleNavigation(it)
                    } ?: run {
                        alertDialog?.dismiss()
                    }

                }
                .create()
    }

    /**
     * The 100 ms delay keeps brief loads from flashing the overlay, and clearing the queue first
     * makes the latest call win. Example: showLoading, then hideLoading 40 ms later, cancels the
     * pending show, so the overlay never appears.
     */
    override fun showLoading() {
        loadingHandler.removeCallbacksAndMessages(null)
        loadingHandler.postDelayed({
            binding.loadingOverlay.visible()
        }, 100L)
    }

    /**
     * Like showLoading, this clears any pending change before posting, so a later show cancels
     * this hide.
     */
    override fun hideLoading() {
        loadingHandler.removeCallbacksAndMessages(null)
        loadingHandler.postDelayed({
            binding.loadingOverlay.gone()
        }, 100L)
    }

    /**
     * Reports false when there is no support action bar.
     */
    override fun isToolbarVisible(): Boolean {
        return supportActionBar?.isShowing ?: false
    }

    /**
     * Pins the progress bar's top to the container's top, so it no longer sits under the toolbar.
     * resetToolbar restores the link to the toolbar's bottom.
     */
    override fun onTransparentToolbarNeeded() {
        ConstraintSet().also { constraintSet ->
            constraintSet.clone(binding.flexContainer)
            constraintSet.connect(binding.topProgressBar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.applyTo(binding.flexContainer)
        }
    }

    override fun resetToolbar() {
        ConstraintSet().also { constraintSet ->
            constraintSet.clone(binding.flexContainer)
            constraintSet.connect(binding.topProgressBar.id, ConstraintSet.TOP, binding.toolbar.id, ConstraintSet.BOTTOM)
            constraintSet.applyTo(binding.flexContainer)
        }
    }

    /**
     * A null value is ignored. The value is a fraction of the bar's max, so with a max of 100 a
     * value of 0.35 gives 35, animated from the current progress over flex_transition_time.
     */
    private fun updateProgress(value: Double?) {
        value ?: return
        binding.topProgressBar.visibility = View.VISIBLE
        val progress = (value * binding.topProgressBar.max).toInt()

        progressBarAnimator?.cancel()
        progressBarAnimator = ObjectAnimator.ofInt(binding.topProgressBar, "progress", binding.topProgressBar.progress, progress)
        progressBarAnimator?.duration = resources.getInteger(R.integer.flex_transition_time).toLong()
        progressBarAnimator?.interpolator = FastOutSlowInInterpolator()
        progressBarAnimator?.start()
    }

    /**
     * Returns null when the content container is empty or holds a fragment that is not a
     * FlexFragment.
     */
    protected fun getCurrentlyDisplayedFragmentOrNull(): FlexFragment<*>? {
        return supportFragmentManager.findFragmentById(R.id.fragmentContent) as? FlexFragment<*>
    }

    /**
     * Hides the loading overlay before showing the dialog under TAG_DIALOG_ERROR.
     */
    private fun displayError(
            title: String?,
            message: String?,
            buttonText: String = language.getString("cancel")
    ) {
        hideLoading()
        SimpleDialogFragment.show(
                supportFragmentManager,
                TAG_DIALOG_ERROR,
                title,
                message,
                buttonText
        )
    }

    companion object {
        /**
         * Result code set by finishNavigation and checked in onActivityResult to finish a chain of
         * activities.
         */
        const val NAVIGATION_FINISH = 21321
    }

}
