/*
 * Turns screen resources and HTTP actions into ScreenViewModelEvent values for the UI. A screen
 * load goes through ScreenLoader and emits on an Observable owned by that one subscription. Each
 * cached or remote screen the loader reports becomes an Idle event, and a load failure becomes an
 * Error event. HTTP actions instead publish on the shared screenStream: first Loading, then either
 * Idle carrying a Complete built from the action data, or an Error. Both paths build their events
 * through buildScreenViewModel, and callers reach the single eagerly created instance through
 * get().
 */
package se.caldevio.android.kotlin.screen

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.screen.event.Idle
import se.caldevio.android.kotlin.screen.event.Loading
import se.caldevio.android.kotlin.screen.event.ScreenViewModelEvent
import se.caldevio.android.kotlin.screen.event.ViewState
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.model.action.HttpAction
import se.caldevio.android.kotlin.screen.model.action.SubmitInputsParameters
import se.caldevio.android.kotlin.util.Language

class ScreenManager : KoinComponent {

    companion object {
        /**
         * Created with the companion object, so every caller of get() shares one loader and one
         * screenStream.
         */
        private val instance = ScreenManager()

        fun get() = instance
    }

    private val language: Language by inject()

    private val loader: ScreenLoader = ScreenLoader()

    /**
     * Carries HTTP action results. A PublishSubject delivers only to current subscribers, so
     * events published before a subscription are never replayed to it.
     */
    val screenStream = PublishSubject.create<ScreenViewModelEvent>()

    /**
     * Nothing runs until subscription, and Observable.create runs the block once for each
     * subscriber, so two subscribers start two separate loads.
     */
    fun load(resource: BaseHttpCall<*>, flexContext: FlexContext): Observable<ScreenViewModelEvent> {
        return Observable.create { emitter ->
            if (resource.url.isEmpty()) {
                // An empty URL returns without emitting, erroring or completing, so the subscriber
                // receives no events at all.
                return@create
            }

            loadScreen(emitter, resource, flexContext)
        }
    }

    /**
     * Posts the payload to the given endpoint and hands the parsed response or the APIError
     * directly to the caller's callbacks. Nothing is published on screenStream.
     */
    fun submitInputs(submitInputsParameters: SubmitInputsParameters, payload: Map<String, Any>, onSuccess: (SubmitInputsResponse) -> Unit, onError: (APIError) -> Unit) {
        HTTP.post(submitInputsParameters.endpoint).body(
                SubmitInputsRequest(payload)
        ).request(SubmitInputsResponse::class.java, { response ->
            onSuccess(response)
        }, { error ->
            onError(error)
        })
    }

    private fun loadScreen(
            emitter: ObservableEmitter<ScreenViewModelEvent>,
            resource: BaseHttpCall<*>,
            flexContext: FlexContext
    ) {
        // Cached and remote screens are both emitted as Idle with the screen attached. The emitter
        // is never completed here, so the Observable stays open after the remote screen arrives.
        loader.get(resource, flexContext, { cachedScreen ->
            update(emitter, resource, Idle, cachedScreen)
        }, { remoteScreen ->
            update(emitter, resource, Idle, remoteScreen)
        }, { error ->
            update(emitter, resource, se.caldevio.android.kotlin.screen.event.Error(
                    language.getString("error"),
                    language.getString("generic_error"),
                    error
            ))
        })
    }

    /**
     * Emits to the single-subscriber emitter used by load, whereas the overload below publishes to
     * the shared screenStream.
     */
    private fun update(
        emitter: ObservableEmitter<ScreenViewModelEvent>,
        resource: BaseHttpCall<*>,
        state: ViewState,
        screen: Screen? = null,
        complete: ScreenViewModelEvent.Complete? = null
    ) {
        val model = buildScreenViewModel(resource, state, screen, complete)
        emitter.onNext(model)
    }

    /**
     * Broadcasts to every current screenStream subscriber rather than to one load.
     */
    private fun update(resource: BaseHttpCall<*>, state: ViewState, screen: Screen? = null, complete: ScreenViewModelEvent.Complete? = null) {
        val model = buildScreenViewModel(resource, state, screen, complete)
        screenStream.onNext(model)
    }

    private fun buildScreenViewModel(resource: BaseHttpCall<*>, state: ViewState, screen: Screen?, complete: ScreenViewModelEvent.Complete?): ScreenViewModelEvent {
        return ScreenViewModelEvent(resource, state).apply {
            this.screen = screen
            this.complete = complete
        }
    }

    fun clear() {
        ScreenCache.clear()
    }

    /**
     * A null action or null data does nothing. The method string must match one of the five
     * lowercase names exactly; for example, "POST" matches no branch and is silently ignored.
     */
    fun handleHttp(resource: BaseHttpCall<*>, httpAction: HttpAction?) {
        val httpActionData = httpAction?.data ?: return

        when (httpActionData.method) {
            "delete" -> doDelete(httpActionData, resource)
            "get" -> doGet(httpActionData, resource)
            "put" -> doPut(httpActionData, resource)
            "post" -> doPost(httpActionData, resource)
            "patch" -> doPatch(httpActionData, resource)
        }
    }

    private fun doPost(httpActionData: HttpAction.Data, resource: BaseHttpCall<*>) {
        // Loading is published before the request starts, so subscribers see Loading followed by
        // either Idle with a completion or an Error.
        update(resource, Loading)

        HTTP
                .post(httpActionData.path)
                .body(httpActionData.body)
                .request({
                    handleHttpResponse(resource, httpActionData)
                }, {
                    handleHttpError(resource, it, httpActionData)
                })
    }

    private fun doPatch(httpActionData: HttpAction.Data, resource: BaseHttpCall<*>) {
        update(resource, Loading)

        HTTP
                .patch(httpActionData.path)
                .body(httpActionData.body)
                .request({
                    handleHttpResponse(resource, httpActionData)
                }, {
                    handleHttpError(resource, it, httpActionData)
                })
    }

    private fun doPut(httpActionData: HttpAction.Data, resource: BaseHttpCall<*>) {
        update(resource, Loading)

        HTTP
                .put(httpActionData.path)
                .body(httpActionData.body)
                .request({
                    handleHttpResponse(resource, httpActionData)
                }, {
                    handleHttpError(resource, it, httpActionData)
                })
    }

    private fun doDelete(httpActionData: HttpAction.Data, resource: BaseHttpCall<*>) {
        update(resource, Loading)

        HTTP
                .delete(httpActionData.path)
                .request({
                    handleHttpResponse(resource, httpActionData)
                }, {
                    handleHttpError(resource, it, httpActionData)
                })
    }

    private fun doGet(httpActionData: HttpAction.Data, resource: BaseHttpCall<*>) {
        update(resource, Loading)

        HTTP
                .get(httpActionData.path)
                .request({
                    handleHttpResponse(resource, httpActionData)
                }, {
                    handleHttpError(resource, it, httpActionData)
                })
    }

    /**
     * The response body is never read. Completion only relays newResource, completionType and
     * completionAction from the action, so the UI decides what happens next.
     */
    private fun handleHttpResponse(resource: BaseHttpCall<*>, httpActionData: HttpAction.Data) {
        update(
                resource,
                Idle,
                complete = ScreenViewModelEvent.Complete(
                        httpActionData.newResource,
                        httpActionData.completionType,
                        httpActionData.completionAction
                )
        )
    }

    private fun handleHttpError(resource: BaseHttpCall<*>, error: APIError, httpActionData: HttpAction.Data) {
        // The log records only the method and the path, never the request body.
        RemoteLog.e("HTTP_ERROR", "HTTP method: ${httpActionData.method}, path: ${httpActionData.path}")

        // An error supplied by the server is shown as-is; otherwise a localized generic error
        // wraps the APIError.
        if (error.vlError != null) {
            update(resource, se.caldevio.android.kotlin.screen.event.Error(error.vlError!!))
        } else {
            update(resource, se.caldevio.android.kotlin.screen.event.Error(
                    language.getString("error"),
                    language.getString("generic_error"),
                    error
            ))
        }
    }
}
