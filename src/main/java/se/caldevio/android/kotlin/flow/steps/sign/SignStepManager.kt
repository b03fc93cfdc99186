/*
 * Keeps one signing model per step ID and exposes it as an observable stream. The first load
 * fetches a sign request and emits a launch event with its URL. Later loads poll that request's
 * session until it succeeds, is cancelled or runs out of attempts. Models live in a map that
 * outlasts subscriptions, so progress survives a subscriber going away. A second map holds the
 * newest emitter per step, so delayed HTTP callbacks and retries reach the current subscriber
 * rather than the one that started the request. Retries are posted to a main-looper handler 3000
 * ms apart.
 */
package se.caldevio.android.kotlin.flow.steps.sign

import android.os.Handler
import android.os.Looper

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

import org.json.JSONObject

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.flow.steps.sign.SignStep.SignStepCancelledEvent
import se.caldevio.android.kotlin.flow.steps.sign.SignStep.SignStepLaunch
import se.caldevio.android.kotlin.flow.steps.sign.SignStep.SignStepModel

class SignStepManager {

    /**
     * Runs delayed poll retries on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Models keyed by step ID; an entry stays until clear or clear(stepId) removes it.
     */
    private val map = mutableMapOf<String, SignStepModel>()
    /**
     * Newest emitter for each step ID, looked up through latest whenever a response or retry
     * fires.
     */
    private val emitters = mutableMapOf<String, ObservableEmitter<SignStep>>()

    fun load(stepId: String, content: SignStepContent?): Observable<SignStep> {
        return Observable.create { emitter ->
            val model = model(stepId)
            emitters[stepId] = emitter
            // Removes the entry only if it still holds this emitter, so disposing an older
            // subscription does not unregister a newer one for the same step.
            emitter.setCancellable { if (emitters[stepId] === emitter) emitters.remove(stepId) }
            // Without content or an endpoint the model is set to ERROR and no request is sent.
            val endpoint = content?.endpoint ?: run {
                onError(emitter, model)
                return@create
            }
            // A request or retry is already pending, and its callback reaches this emitter through
            // latest, so no second request is started.
            if (model.state == State.LOADING)
            {
                // already loading
                emitter.onNext(model)
            }
            else if (model.request== null)
            {
                loadSession(emitter, model, endpoint)
            }
            else
            {
                // A stored request means the sign URL was already issued, so this load polls its
                // session instead of fetching a new request.
                validateSession(emitter, model, endpoint)
            }
        }
    }

    private fun loadSession(emitter: ObservableEmitter<SignStep>, model: SignStepModel, endpoint: String) {
        model.state = State.LOADING
        emitter.onNext(model)

        HTTP.get(endpoint)
                .request(
                        JsonObject::class.java,
                        success = {
                            val request = SignRequest.from(JSONObject(it.toString()))
                            if (request != null) {
                                model.request = request
                                model.state = State.IDLE
                                // The model is emitted before the launch event, so the subscriber
                                // sees IDLE before it opens the URL.
                                latest(model, emitter).onNext(model)
                                latest(model, emitter).onNext(SignStepLaunch(model.stepId, request.url))
                            } else onError(latest(model, emitter), model)
                        },
                        error = { onError(latest(model, emitter), model) }
                )
    }

    private fun validateSession(emitter: ObservableEmitter<SignStep>, model: SignStepModel, endpoint: String) {
        val session = model.request?.session ?: run {
            onError(emitter, model)
            return
        }

        // polls is never reset here. Starting from 0, calls with 0 through 10 each send a request,
        // and the twelfth call sees 11 and fails. After that, every load on this model reports
        // ERROR until the model is cleared.
        if (model.polls > 10) {
            onError(emitter, model)
            return
        }
        // LOADING is set without an emit, so subscribers keep the previous state while load and
        // isLoading already treat the step as busy.
        model.state = State.LOADING
        model.polls++

        HTTP.get("$endpoint/${session}")
                .request(
                        JsonObject::class.java,
                        success = {
                            val response = SignResponse.from(JSONObject(it.toString()))
                            if (response != null) {
                                model.response = response
                                if (response.success) {
                                    model.state = State.DONE
                                } else {
                                    model.state = State.IDLE
                                    // The cancelled event is emitted before the IDLE model that
                                    // follows it.
                                    postCancelled(latest(model, emitter), model, response)
                                }
                                latest(model, emitter).onNext(model)
                            } else {
                                // A body that does not parse is retried the same way as a failed
                                // request, 3000 ms later, through the current emitter.
                                handler.postDelayed({
                                    validateSession(latest(model, emitter), model, endpoint)
                                }, 3000)
                            }
                        },
                        error = {
                            handler.postDelayed({
                                validateSession(latest(model, emitter), model, endpoint)
                            }, 3000)
                        }
                )
    }

    private fun model(stepId: String): SignStepModel {
        return map[stepId] ?: run {
            SignStepModel(stepId).also { map[stepId] = it }
        }
    }

    /**
     * Falls back to the emitter the request started with when no subscriber is registered for the
     * step.
     */
    private fun latest(model: SignStepModel, fallback: ObservableEmitter<SignStep>): ObservableEmitter<SignStep> {
        return emitters[model.stepId] ?: fallback
    }

    private fun postCancelled(
            emitter: ObservableEmitter<SignStep>,
            model: SignStepModel,
            response: SignResponse
    ) {
        emitter.onNext(SignStepCancelledEvent(
                model.stepId,
                response.title,
                response.message
        ))
    }

    fun onError(emitter: ObservableEmitter<SignStep>, model: SignStepModel) {
        model.state = State.ERROR
        emitter.onNext(model)
    }

    /**
     * Behaves exactly like load; once a request is stored, this call polls the session.
     */
    fun didLaunch(stepId: String, content: SignStepContent?): Observable<SignStep> {
        return load(stepId, content)
    }

    fun isLoading(stepId: String): Boolean {
        // Creates an empty model when none exists, so asking also adds a map entry.
        return model(stepId).state == State.LOADING
    }

    fun clear() {
        // Only models are dropped; registered emitters stay in place.
        map.clear()
    }

    fun clear(stepId: String) {
        map.remove(stepId)
    }

    companion object {
        private val instance = SignStepManager()

        fun get(): SignStepManager = instance
    }
}
