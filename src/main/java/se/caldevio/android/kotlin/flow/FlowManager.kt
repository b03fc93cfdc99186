/*
 * Loads a flow's status from the server and reports its progress as a stream of FlowEvents. load()
 * returns an Observable that, on subscription, marks the flow LOADING and sends the HTTP call.
 * handleResponse then turns the reply into COMPLETED, carrying navigation if it can be parsed, or
 * IDLE with a parsed step, or ERROR. The latest state of each flow id is kept in a map on the
 * shared instance, and clear() resets it together with the step managers. The emitter never
 * completes, so subscribers receive events but no end signal.
 */
package se.caldevio.android.kotlin.flow

import android.net.Uri
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import org.json.JSONObject
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flow.event.FlowStepPrimaryActionEvent
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.form.FormStepManager
import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelectorManager
import se.caldevio.android.kotlin.flow.steps.sign.SignStepManager
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.kotlin.tracker.SnowplowTracker

class FlowManager {
    val flowStepPrimaryActionEventSubject: PublishSubject<FlowStepPrimaryActionEvent> = PublishSubject.create()

    /**
     * Keyed by flow id. Entries are overwritten on each change and removed only by clear(). This
     * means a flow in IDLE, ERROR or COMPLETED can be loaded again.
     */
    private val state = mutableMapOf<String, FlowState>()

    fun load(
        flowId: String,
        stepId: String?,
        flowCall: FlexHttpCall? = null,
        flexContext: FlexContext = FlexContext()
    ): Observable<FlowEvent> {
        return Observable.create { emitter ->
            when (state[flowId]) {
                // Guards against loading the same flow twice at once; a second subscriber in this
                // case receives no events at all.
                FlowState.LOADING -> return@create
                else -> {}
            }
            set(emitter, flowId, FlowState.LOADING)
            // When no call is given, the flow's status endpoint is used.
            val call = flowCall?.cloneCall() ?: FlexHttpCall("/api/view/flow/status/$flowId")
            if (stepId != null) {
                // Adds the step as a query parameter, for example /api/view/flow/status/abc
                // becomes /api/view/flow/status/abc?step_id=s1.
                call.url = Uri.parse(call.url)
                    .buildUpon()
                    .appendQueryParameter("step_id", stepId)
                    .build()
                    .toString()
            }
            call.execute(
                null, JsonObject::class.java, flexContext,
                success = { response -> handleResponse(emitter, flowId, JSONObject(response.toString())) },
                error = { set(emitter, flowId, FlowState.ERROR) })
        }
    }

    fun clear() {
        state.clear()
        FormStepManager.get().clear()
        SignStepManager.get().clear()
        PracticeSelectorManager.get().clear()
    }

    private fun set(
        emitter: ObservableEmitter<FlowEvent>,
        flowId: String,
        newState: FlowState,
        newStep: FlowStep? = null
    ) {
        // The map is updated before emitting, so an observer that reacts by calling load already
        // sees the new state.
        state[flowId] = newState
        emitter.onNext(FlowEvent(flowId, newState, newStep))
    }

    private fun handleResponse(emitter: ObservableEmitter<FlowEvent>, flowId: String, response: JSONObject?) {
        if (response == null) {
            return set(emitter, flowId, FlowState.ERROR)
        }

        // Tracking is sent for every non-null response, before the outcome is decided.
        response.optJSONObject("snowplow_tracker")?.let { data ->
            CustomStructuredEvent.from(data)?.let { event ->
                SnowplowTracker.get().track(event)
            }
        }

        // A completed flag takes precedence over any step in the same response.
        if (response.optBoolean("completed", false)) {
            Single.fromCallable {
                // Parsing runs off the main thread. Any parse error still ends in COMPLETED, with
                // null navigation.
                GsonInstance.default.fromJson(response.optString("flex_navigation"), FlexNavigation::class.java)
            }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ navigation ->
                    set(emitter, flowId, FlowState.COMPLETED(navigation))
                }, { _ ->
                    set(emitter, flowId, FlowState.COMPLETED())
                })
            return
        }

        // The !! turns a null step into an exception. The error branch then maps that, like any
        // parse failure, to ERROR.
        Single.fromCallable { FlowStep.CREATOR.from(response)!! }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ step ->
                if (step != null) {
                    set(emitter, flowId, FlowState.IDLE, step)

                } else {
                    set(emitter, flowId, FlowState.ERROR)
                }
            }, { _ ->
                set(emitter, flowId, FlowState.ERROR)
            })
    }

    companion object {
        /**
         * A single shared instance, so the state map and the subject are common to all callers.
         */
        private val instance = FlowManager()

        fun get(): FlowManager = instance
    }
}
