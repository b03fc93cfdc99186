/*
 * Turns the action carried by an ActionEvent into an ActionType and publishes it as a ScreenState
 * for the observing screen. handleActionEvent first sends any attached tracker data, then picks
 * the ActionType by matching the action's runtime type. A few actions only cause a side effect (an
 * HTTP call, a tab badge update) and publish NoOp. Any case not handled here, including actions
 * whose data is missing, goes to handleAdditionalActions, which subclasses override to support
 * more action types.
 */
package se.caldevio.android.kotlin.screen

import androidx.lifecycle.LiveData

import se.caldevio.android.kotlin.bottomnavigation.TabManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.screen.event.ViewState
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.action.ActionListAction
import se.caldevio.android.kotlin.screen.model.action.ActionType
import se.caldevio.android.kotlin.screen.model.action.AlertAction
import se.caldevio.android.kotlin.screen.model.action.BackAction
import se.caldevio.android.kotlin.screen.model.action.DismissAction
import se.caldevio.android.kotlin.screen.model.action.EmptyAction
import se.caldevio.android.kotlin.screen.model.action.FlexChangeHttpCallAction
import se.caldevio.android.kotlin.screen.model.action.FlexHttpCallAction
import se.caldevio.android.kotlin.screen.model.action.FlexNavigationAction
import se.caldevio.android.kotlin.screen.model.action.FlexStartHttpCallAction
import se.caldevio.android.kotlin.screen.model.action.FlexSubmitInputsAction
import se.caldevio.android.kotlin.screen.model.action.FlowAction
import se.caldevio.android.kotlin.screen.model.action.ForgetDeviceAction
import se.caldevio.android.kotlin.screen.model.action.HttpAction
import se.caldevio.android.kotlin.screen.model.action.NotificationsRequestPermissionAction
import se.caldevio.android.kotlin.screen.model.action.OpenPdfAction
import se.caldevio.android.kotlin.screen.model.action.ReloadAction
import se.caldevio.android.kotlin.screen.model.action.SSOLoginAction
import se.caldevio.android.kotlin.screen.model.action.SearchAction
import se.caldevio.android.kotlin.screen.model.action.SingleValueAction
import se.caldevio.android.kotlin.screen.model.action.SpringDetailsAction
import se.caldevio.android.kotlin.screen.model.action.StoreReviewAction
import se.caldevio.android.kotlin.screen.model.action.SubmitPasswordAction
import se.caldevio.android.kotlin.screen.model.action.TabBadgeUpdateAction
import se.caldevio.android.kotlin.screen.model.action.TypeValueAction
import se.caldevio.android.kotlin.screen.model.action.UpdateSessionAction
import se.caldevio.android.kotlin.screen.model.action.UrlAction
import se.caldevio.android.kotlin.screen.model.action.VideoAction
import se.caldevio.android.kotlin.screen.model.action.ViewAction
import se.caldevio.android.kotlin.screen.model.action.ViewImageAction
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.utils.SingleLiveEvent

open class ActionViewModel : BaseViewModel() {

    /**
     * Protected so subclasses can publish states themselves; outside code only observes through
     * screenState.
     */
    protected val _screenState = SingleLiveEvent<ScreenState>()
    val screenState: LiveData<ScreenState>
        get() = _screenState

    protected val _viewState = SingleLiveEvent<ViewState>()
    val viewState: LiveData<ViewState>
        get() = _viewState

    /**
     * The current HTTP call of the screen; ActionList and Alert actions take its url, and
     * HttpAction passes it to ScreenManager, so it should be set before those actions arrive.
     */
    var resource: BaseHttpCall<*> = FlexHttpCall("")

    /**
     * Tracking runs before the type match, so an action is tracked even when it ends up unhandled
     * or as NoOp.
     */
    open fun handleActionEvent(actionEvent: ActionEvent) {
        val snowplowTracker = actionEvent.action.snowplowTracker
        if (snowplowTracker != null) {
            SnowplowTracker.get().track(snowplowTracker)
        }
        // The state starts with no screen; only its action is filled in below.
        var screenState = ScreenState(action = ActionType.NoOp)
        // The first matching branch wins, so reordering branches can change which one handles an
        // action that matches more than one type; a branch yields null only when its data is
        // missing.
        val actionType: ActionType? = when(val action = actionEvent.action) {
            is SearchAction ->
                ActionType.Search(action.data)
            is UpdateSessionAction ->
                ActionType.UpdateSession(action.data)
            is VideoAction ->
                ActionType.Video(action.data)
            is FlexNavigationAction ->
                ActionType.Flex(action.data)
            is FlexSubmitInputsAction ->
                ActionType.FlexSubmitInputs(
                    action.data.call,
                    action.data.inputIds
                )
            is FlexHttpCallAction ->
                ActionType.FlexHttpCallAction(action.data)
            is FlexStartHttpCallAction ->
                ActionType.FlexStart(action.data)
            is FlexChangeHttpCallAction ->
                handleAdditionalActions(action)
            is HttpAction -> {
                // The request is started here as a side effect, and NoOp is still published
                // afterwards.
                ScreenManager.get().handleHttp(resource, action)
                ActionType.NoOp
            }
            is ActionListAction ->
                ActionType.ActionList(resource.url, action.data)
            is AlertAction ->
                ActionType.Alert(resource.url, action.data)
            is TypeValueAction -> {
                // Known subtypes map to fixed ActionTypes that carry no data; any other
                // TypeValueAction goes to handleAdditionalActions.
                when(action){
                    is DismissAction ->
                        ActionType.Dismiss
                    is ReloadAction ->
                        ActionType.Reload()
                    is BackAction ->
                        ActionType.OnBackPressed
                    is EmptyAction ->
                        ActionType.NoOp
                    is ForgetDeviceAction ->
                        ActionType.ForgetDevice
                    is StoreReviewAction ->
                        ActionType.StoreReview
                    else -> handleAdditionalActions(action)
                }
            }
            is SingleValueAction -> {
                // For each of these subtypes, a null data or null value makes the branch yield
                // null, so the action goes to handleAdditionalActions below instead.
                when (action) {
                    is UrlAction -> {
                        action.data?.value?.let {
                            ActionType.URL(it)
                        }
                    }
                    is NotificationsRequestPermissionAction -> {
                        // Produces the same ActionType.URL as UrlAction, so observers cannot tell
                        // the two apart.
                        action.data?.value?.let {
                            ActionType.URL(it)
                        }
                    }
                    is SpringDetailsAction -> {
                        action.data?.value?.let {
                            ActionType.SpringDetails(it)
                        }
                    }
                    is ViewAction -> {
                        action.data?.value?.let {
                            ActionType.View(it)
                        }
                    }
                    is FlowAction -> {
                        action.data?.value?.let {
                            ActionType.Flow(it)
                        }
                    }
                    is SSOLoginAction -> {
                        // Unlike the other cases, SSOLogin receives the whole data object, so only
                        // a null data falls through.
                        action.data?.let {
                            ActionType.SSOLogin(it)
                        }
                    }
                    else -> {
                        handleAdditionalActions(action)
                    }
                }
            }
            is SubmitPasswordAction ->
                ActionType.SubmitPassword(action.data.passwordInputId, action.data.submitEndpoint)
            is TabBadgeUpdateAction -> {
                // The badge is updated right away, and the screen only receives NoOp.
                TabManager.updateTabBadgeInfo(action.data.id, action.data.textInfo)
                ActionType.NoOp
            }
            is OpenPdfAction ->
                ActionType.OpenPdf(action.data.title, action.data.httpCall)
            is ViewImageAction ->
                ActionType.ViewImage(action.data)
            else ->
                handleAdditionalActions(action)
        }

        // Actions without usable data fall back to the additional handling
        screenState.action = actionType ?: handleAdditionalActions(actionEvent.action)

        // A state is published for every event, NoOp included, so observers must ignore NoOp
        // themselves.
        _screenState.value = screenState
    }

    /**
     * The default logs the action type as an error and returns NoOp. Overrides get both unmatched
     * types and actions whose data was missing, so they should not assume the data is present.
     */
    open fun handleAdditionalActions(action: Action): ActionType {
        RemoteLog.e("SCREEN", "Unhandled action ${action.type}")
        return ActionType.NoOp
    }

    /**
     * action is a var because handleActionEvent assigns it after the state is built.
     */
    data class ScreenState(val screen: Screen? = null, var action: ActionType)
    data class HttpCallResponse(val completionAction: Action?)
}
