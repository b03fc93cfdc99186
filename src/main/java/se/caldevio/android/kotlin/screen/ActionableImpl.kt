/*
 * Turns screen actions into Android side effects for the fragment it is attached to.
 * handleScreenState takes a ScreenState from the view model, switches on the action's type, and
 * either acts inline or hands off to a private handler. Those handlers start activities, show
 * dialogs, update session state or post a password. fragment and viewModel must be assigned before
 * any action is handled. Most handlers reach the host activity through fragment?.activity and do
 * nothing when there is none. Some launches pass their arguments as Gson JSON under the
 * "VIEW_PARAMS" extra, and login, config and language helpers are injected lazily through Koin.
 */
package se.caldevio.android.kotlin.screen

import android.content.Intent
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.accountrecovery.model.password.SetPasswordModel
import se.caldevio.android.kotlin.activity.ViewImageActivity
import se.caldevio.android.kotlin.api.model.toVLError
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.common.store.requestStoreReview
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.dialog.ActionListFragment
import se.caldevio.android.kotlin.dialog.BaseActionDialog
import se.caldevio.android.kotlin.dialog.icondialog.IconDialogFragment
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flow.ui.FlowActivity
import se.caldevio.android.kotlin.login.LoginManager
import se.caldevio.android.kotlin.pdf.ui.PDFActivity
import se.caldevio.android.kotlin.screen.event.ViewState
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.action.ActionType
import se.caldevio.android.kotlin.screen.model.action.SearchAction
import se.caldevio.android.kotlin.screen.model.action.UpdateSessionAction
import se.caldevio.android.kotlin.screen.model.action.VideoAction
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment
import se.caldevio.android.kotlin.search.ui.SearchActivity
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.KeyUtil
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.LoginUtil
import se.caldevio.android.kotlin.util.URLScheme
import se.caldevio.android.kotlin.video.VideoPlayerActivity
import se.caldevio.android.kotlin.video.VideoYoutubeActivity

/**
 * Acts as a KoinComponent so the by inject() fields below can resolve their dependencies without
 * constructor parameters.
 */
class ActionableImpl : Actionable, KoinComponent {
    /**
     * Reading it before it is set throws instead of returning null, so the later `?.` calls only
     * guard against the fragment having no activity.
     */
    override var fragment: Fragment? = null
        get() = field ?: throw FragmentNotInitialisedException
    /**
     * Must be assigned from outside before use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var viewModel: ActionViewModel

    /**
     * Declared to return Nothing, so every call throws; the view model is only ever supplied by
     * assigning viewModel.
     */
    override fun instantiateViewModel(): Nothing {
        throw ViewModelNotInitialisedException
    }

    /**
     * Intentionally empty, so ViewState updates routed here have no effect.
     */
    override fun updateState(state: ViewState) {
        // Not used
    }

    /**
     * Central dispatcher for screen actions; each ActionType branch either acts directly or
     * delegates to one of the private handlers below.
     */
    override fun handleScreenState(screenState: ActionViewModel.ScreenState) {
        val action = screenState.action
        when (action) {
            is ActionType.Relaunch -> {
                AppManager.get().relaunch()
            }
            is ActionType.Finish -> {
                fragment?.activity?.finish()
            }
            is ActionType.Dismiss -> {
                // The result code is set before finish() so the caller receives
                // DISMISS_ACTION_CODE instead of the default result.
                fragment?.activity?.setResult(DISMISS_ACTION_CODE)
                fragment?.activity?.finish()
            }
            is ActionType.View -> {
                handleViewAction(action.resource)
            }
            is ActionType.ViewImage -> {
                handleViewImage(action.image)
            }
            is ActionType.URL -> {
                URLScheme.get().handleUrl(action.url, fragment?.activity)
            }
            is ActionType.Flow -> {
                handleFlowAction(action.flowId)
            }
            is ActionType.ActionList -> {
                // The dialog delivers its choices back through DialogParent, so a fragment without
                // that interface cannot host it.
                val parent = fragment as? BaseActionDialog.DialogParent
                if (parent == null) {
                    RemoteLog.e("Actionable", "Fragment doesn't implement DialogParent, the ActionList won't be displayed")
                    // Returns from handleScreenState with only a log, so the action is dropped
                    // rather than crashing.
                    return
                }
                ActionListFragment.show(
                    fragment?.activity,
                    parent,
                    ActionListFragment.Companion.Args(action.resource, action.actionList)
                )
            }
            is ActionType.Alert -> {
                // Same requirement as ActionList: the alert dialog reports back to the fragment
                // through DialogParent.
                val parent = fragment as? BaseActionDialog.DialogParent
                if (parent == null) {
                    RemoteLog.e("Actionable", "Fragment doesn't implement DialogParent, the IconAlert won't be displayed")
                    return
                }
                IconDialogFragment.show(
                        fragment?.activity,
                        parent,
                        IconDialogFragment.Companion.Args(action.resource, action.data)
                )
            }
            is ActionType.SpringDetails -> {
                handleSpringAction(action.resource)
            }
            is ActionType.OnBackPressed -> {
                fragment?.activity?.onBackPressed()
            }
            is ActionType.Search -> {
                handleSearch(action.searchParameters)
            }
            is ActionType.UpdateSession -> {
                handleUpdateSession(action.updateSessionParameters)
            }
            is ActionType.Video -> {
                handleVideo(action.videoParameters)
            }
            is ActionType.FlexStart -> {
                // The configUrl is handed to startFlex as a FlexHttpCall.
                startFlex(action.configUrl as FlexHttpCall)
            }
            is ActionType.Flex -> {
                (fragment as? FlexFragment<*>)?.navigate(action.value)
            }
            is ActionType.FlexHttpCallAction -> {
                (fragment as? FlexFragment<*>)?.handleHttpCall(action.value)
            }
            is ActionType.FlexSubmitInputs -> {
                (fragment as? ScreenFragment)?.handleSubmitInputs(action)
            }
            is ActionType.NoOp -> {
                // noop
            }
            is ActionType.StoreReview -> {
                // requestStoreReview needs an activity, so nothing happens when the fragment is
                // detached.
                fragment?.activity?.let { requestStoreReview(it) }
            }
            is ActionType.SubmitPassword -> {
                handleSubmitPassword(action)
            }
            is ActionType.ForgetDevice -> {
                handleForgetDevice()
            }
            is ActionType.OpenPdf -> {
                handleOpenPdf(action)
            }
            is ActionType.SSOLogin -> {
                AppManager.get().startSSOScreenActivity(action.loginData)
            }
            else -> {
                // Action types with no branch above are only logged with their class name, so the
                // screen stays unchanged.
                RemoteLog.e("SCREEN", "Received unknown screen state action: {${action.javaClass}}")
            }
        }
    }

    /**
     * Clears the stored device id, calls KeyUtil.kill(), then logs out through the injected
     * LoginUtil.
     */
    private fun handleForgetDevice() {
        Device.get()?.id = null
        KeyUtil.kill()
        loginUtil.logout()
    }

    /**
     * Inside a ScreenActivity the new screen is pushed into the same activity; from any other host
     * a fresh ScreenActivity is started for result.
     */
    private fun handleViewAction(resource: String) {
        val activity = fragment?.activity
        if (activity is ScreenActivity) {
            val screenFragment = ScreenFragment.create(resource)
            activity.append(screenFragment)
        } else {
            fragment?.activity?.let {
                val intent = ScreenActivity.intent(it, resource)
                // VIEW_ACTION_CODE lets the host tell this result apart in onActivityResult.
                it.startActivityForResult(intent, VIEW_ACTION_CODE)
            }
        }
    }


    /**
     * Opens the full-screen image viewer, or only logs when the image has no URL.
     */
    private fun handleViewImage(image: RemoteImage) {
        fragment?.activity?.let { activity ->
            if (image.url != null) {
                val intent = ViewImageActivity.intent(activity, image.url)
                activity.startActivity(intent)
            } else {
                RemoteLog.e("Actionable ViewImage", "Failed to open image preview, missing URL")
            }
        }
    }

    private fun handleFlowAction(flowId: String) {
        fragment?.activity?.let { activity ->
            activity.startActivity(FlowActivity.createIntent(activity, flowId))
        }
    }

    /**
     * Picks the player by video type: YOUTUBE needs videoId and FILE_URL needs url.
     */
    private fun handleVideo(videoParameters: VideoAction.Parameters) {
        when (videoParameters.type) {
            VideoAction.VideoType.YOUTUBE -> {
                handleYoutubeVideo(videoParameters)
            }
            VideoAction.VideoType.FILE_URL -> {
                handleFileUrlVideo(videoParameters)
            }
        }
    }

    private fun handleYoutubeVideo(videoParameters: VideoAction.Parameters) {
        fragment?.activity?.let { activity ->
            videoParameters.videoId?.let {
                activity.startActivity(
                    VideoYoutubeActivity.intent(
                        activity,
                        VideoYoutubeActivity.Args(
                            it,
                            videoParameters.snowplowTrackers
                        )
                    )
                )
            }
        }
    }

    private fun handleFileUrlVideo(videoParameters: VideoAction.Parameters) {
        fragment?.activity?.let { activity ->
            videoParameters.url?.let {
                activity.startActivity(
                    VideoPlayerActivity.intent(
                        activity,
                        VideoPlayerActivity.Args(
                            it,
                            videoParameters.snowplowTrackers
                        )
                    )
                )
            }
        }
    }

    /**
     * Builds the intent from the activity's baseContext but starts it from the activity itself.
     */
    private fun handleSpringAction(resource: String) {
        fragment?.activity?.let { activity ->
            activity.startActivity(
                SpringDetailsActivity.intent(activity.baseContext, resource)
            )
        }
    }

    /**
     * Opens SearchActivity with endpoint, context and placeholder passed as JSON.
     */
    private fun handleSearch(searchParameters: SearchAction.Parameters) {
        fragment?.activity?.let { activity ->
            // The shared-element transition needs a search bar on screen; without one the
            // search starts plainly.
            val options = activity.findViewById<View?>(R.id.searchBarParent)?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    it,
                    activity.resources.getString(R.string.searchTransitionName)
                )
            }

            val args = SearchActivity.Args(
                searchParameters.endpoint,
                searchParameters.context,
                searchParameters.placeholder
            )
            val intent = Intent(activity, SearchActivity::class.java)
            // SearchActivity reads its Args from the "VIEW_PARAMS" extra as a Gson JSON string.
            intent.putExtra("VIEW_PARAMS", GsonInstance.default.toJson(args))
            // Started from the fragment, not the activity, so the search result comes back to the
            // fragment's onActivityResult under SEARCH_STRING_RESULT_CODE. A null options bundle
            // gives the default transition.
            fragment?.startActivityForResult(intent, SEARCH_STRING_RESULT_CODE, options?.toBundle())
        }
    }

    /**
     * Always saves the new session id. The device id and country are changed only when the
     * parameters carry them, and the app relaunches only when relaunch is true.
     */
    private fun handleUpdateSession(updateSessionParameters: UpdateSessionAction.Parameters) {
        LoginManager.getInstance().saveSessionId(updateSessionParameters.id)
        updateSessionParameters.deviceId?.let { Device.get()?.id = it }
        updateSessionParameters.countryCode?.let { countryCode ->
            appConfigManager.selectedCountry = countryCode
            // Clears the Language state once the selected country changes.
            language.clear()
        }

        if (updateSessionParameters.relaunch) {
            AppManager.get().relaunch()
        }
    }

    private val loginUtil: LoginUtil by inject()
    /**
     * Reads one password input from the current ScreenFragment and POSTs it to submitEndpoint. The
     * server's reply action is then fed back into the same fragment.
     */
    private fun handleSubmitPassword(action: ActionType.SubmitPassword) {
        val inputId = action.passwordInputId
        val resource = action.submitEndpoint
        // This local shadows the property; the lambdas below capture this ScreenFragment instance,
        // not whatever fragment is assigned later.
        val fragment = this.fragment as ScreenFragment
        val payload = fragment.getInputPayload(listOf(inputId))
        // The payload must contain inputId mapped to a String; a missing entry or other type makes
        // this cast throw.
        val password = payload?.get(inputId) as String
        val submitPasswordModel = SetPasswordModel(password)
        val call = HttpCall(
                resource,
                BaseHttpCall.Method.POST,
                submitPasswordModel,
                false
        )
        // With viewModel = null, the call is not tied to any view model.
        call.execute(
                viewModel = null,
                type = SubmitInputsResponse::class.java,
                success = { response ->
                    fragment.handleAction(response.action)
                },
                error = { error ->
                    error.toVLError()?.run {
                        // Errors that toVLError cannot convert (null result) are not shown to the
                        // user.
                        fragment.showError(this)
                    }
                }
        )
    }

    /**
     * Opens the PDF viewer with the action's title and the HTTP call that PDFActivity receives.
     */
    private fun handleOpenPdf(action: ActionType.OpenPdf) {
        fragment?.activity?.let { activity ->
            activity.startActivity(
                    PDFActivity.createIntent(activity, action.title, action.httpCall)
            )
        }
    }


    /**
     * Starts FlexActivity with the config call wrapped in Args. The Args are passed as JSON under
     * the same "VIEW_PARAMS" extra that search uses.
     */
    private fun startFlex(configHttpCall: FlexHttpCall) {
        fragment?.activity?.let { activity ->
            val args = FlexActivity.Args(configHttpCall)
            val intent = Intent(activity, FlexActivity::class.java)
            intent.putExtra("VIEW_PARAMS", GsonInstance.default.toJson(args))
            activity.startActivity(intent)
        }
    }
    /**
     * Lazily injected on first access; only handleUpdateSession reads it, to store the selected
     * country.
     */
    private val appConfigManager: AppConfigManager by inject()
    /**
     * Lazily injected; handleUpdateSession clears it whenever a country code arrives.
     */
    private val language: Language by inject()
}
