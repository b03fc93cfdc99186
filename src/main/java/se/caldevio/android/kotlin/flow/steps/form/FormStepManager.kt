/*
 * Keeps per-path form state in a shared singleton and turns loading and submitting a form into
 * Observables of FormStepContent events. load fetches the form, stores a state holding its submit
 * endpoint and emits the loaded form; submit needs that stored state, posts the form to the
 * endpoint and emits the outcome. The stored loading flag blocks overlapping calls for the same
 * path. Because submit reads what load stored, load must succeed for a path before submit can
 * post.
 */
package se.caldevio.android.kotlin.flow.steps.form

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import org.json.JSONObject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.userdetails.model.UserDetailsForm
import se.caldevio.android.kotlin.util.string

class FormStepManager {
    private val state = mutableMapOf<String, FormStepContent.FormContentState>()

    /**
     * For example, a successful load("a") emits State(a, true), then State(a, false, endpoint),
     * then Loaded(a, form).
     */
    fun load(path: String): Observable<FormStepContent> {
        return Observable.create { emitter ->
            if (isLoading(path)) {
                return@create
            }

            set(emitter, FormStepContent.FormContentState(path, true))

            HTTP.get(path).request(JsonObject::class.java, {
                // The Gson result is re-read as an org.json JSONObject for the field lookups
                // below.
                handleLoadResult(emitter, path, JSONObject(it.toString()))
            }, {
                onLoadError(emitter, path)
            })
        }
    }

    private fun handleLoadResult(emitter: ObservableEmitter<FormStepContent>, path: String, json: JSONObject?) {
        if (json == null) {
            onLoadError(emitter, path)
            return
        }

        // A missing submit_endpoint counts as a failed load, since submit could not post without
        // it.
        val submitEndpoint = json.string("submit_endpoint")
        if (submitEndpoint == null) {
            onLoadError(emitter, path)
            return
        }

        val userDetailsForm = UserDetailsForm.from(json.optJSONObject("form"))
        if (userDetailsForm == null) {
            onLoadError(emitter, path)
            return
        }

        set(emitter, FormStepContent.FormContentState(path, false, submitEndpoint))
        emitter.onNext(FormStepContent.FormContentLoaded(path, userDetailsForm))
    }

    private fun onLoadError(emitter: ObservableEmitter<FormStepContent>, path: String) {
        set(emitter, FormStepContent.FormContentState(path, false))
        emitter.onNext(FormStepContent.FormContentLoaded(path, null))
    }

    fun submit(path: String, form: UserDetailsForm): Observable<FormStepContent> {
        return Observable.create { emitter ->
            val state = state[path]
            if (state == null) {
                postSubmitError(emitter, path)
                return@create
            }

            val submitEndpoint = state.submitEndpoint
            if (submitEndpoint == null) {
                postSubmitError(emitter, path)
                return@create
            }

            // While a load or another submit is in flight, this call emits nothing.
            if (state.loading) {
                return@create
            }

            // The stored instance itself is changed, so isLoading and later calls see the flag at
            // once.
            state.loading = true
            emitter.onNext(state)

            try {
                // Converts the form's JSON into a Gson object for the request body; any exception
                // from asJson or the parse lands in the catch.
                val json = JsonParser().parse(form.asJson().toString()).asJsonObject

                postForm(emitter, path, json, submitEndpoint)
            } catch (e: Exception) {
                RemoteLog.e("JSON", "Could not parse JSONObject $e")
                state.loading = false
                emitter.onNext(state)
                postSubmitError(emitter, path, APIError.unknown)
            }
        }
    }

    private fun postForm(emitter: ObservableEmitter<FormStepContent>, path: String, json: JsonObject, url: String) {
        HTTP.post(url).body(json).request({
            // Safe calls cover clear(path) having dropped the entry while the request was in
            // flight.
            state[path]?.loading = false
            emitter.onNext(FormStepContent.FormContentSubmitted(path, true))
        }, {
            state[path]?.loading = false
            postSubmitError(emitter, path, it)
        })
    }

    /**
     * A null error marks failures found before any request, such as no stored state or no
     * endpoint.
     */
    private fun postSubmitError(emitter: ObservableEmitter<FormStepContent>, path: String, error: APIError? = null) {
        emitter.onNext(FormStepContent.FormContentSubmitted(path, false, error))
    }

    fun isLoading(path: String): Boolean {
        // Unknown paths count as not loading.
        return state[path]?.loading ?: false
    }

    /**
     * Replaces the stored entry rather than mutating it, then emits the new state.
     */
    private fun set(emitter: ObservableEmitter<FormStepContent>, state: FormStepContent.FormContentState) {
        this.state[state.path] = state
        emitter.onNext(state)
    }

    fun clear(path: String) {
        // After this, submit for the path fails until load succeeds again.
        state.remove(path)
    }

    fun clear() {
        state.clear()
    }

    companion object {
        /**
         * One shared instance keeps the per-path state alive across every caller of get().
         */
        private val instance = FormStepManager()

        fun get(): FormStepManager {
            return instance
        }
    }
}
