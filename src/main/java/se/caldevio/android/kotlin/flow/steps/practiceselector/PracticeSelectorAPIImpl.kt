/*
 * Implements the practice API on top of the shared HTTP helper. The two reads send GET requests
 * and unwrap the PracticeSelectorPractices response into its practices list before handing it to
 * the callback. Selection sends a POST with a JSON body and reports only success or failure.
 * Errors from HTTP reach the caller's error callback unchanged.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector

import com.google.gson.JsonObject

import java.util.ArrayList

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorPractice
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorPractices

class PracticeSelectorAPIImpl: PracticeSelectorAPI {

    override fun getPractices(
        endpoint: String,
        callback: (ArrayList<PracticeSelectorPractice>) -> Unit,
        error: (APIError) -> Unit
    ) {
        HTTP.get(endpoint).request(
            PracticeSelectorPractices::class.java,
            success = {
                callback(it.practices)
            },
            error = {
                error(it)
            }
        )
    }

    override fun searchPractices(
        endpoint: String,
        query: String,
        callback: (ArrayList<PracticeSelectorPractice>) -> Unit,
        error: (APIError) -> Unit
    ) {
        // The same request as getPractices, plus the search text sent as the "query" parameter.
        HTTP.get(endpoint)
            .query("query", query)
            .request(
            PracticeSelectorPractices::class.java,
            success = {
                callback(it.practices)
            },
            error = {
                error(it)
            }
        )
    }

    override fun selectPractice(
        endpoint: String,
        practice: PracticeSelectorPractice?,
        callback: () -> Unit,
        error: (APIError) -> Unit
    ) {
        // A null practice or null fields become empty strings, so both keys are always sent; for
        // example, null gives {"id":"","health_centre_id":""}.
        val jsonObject = JsonObject().apply {
            addProperty("id", practice?.code.orEmpty())
            addProperty("health_centre_id", practice?.healthCentreId.orEmpty())
        }
        // No response type is given here, and the success callback passes nothing on to the
        // caller.
        HTTP.post(endpoint)
            .body(jsonObject)
            .request(
                success = {
                    callback()
                },
                error = {
                    error(it)
                }
            )
    }
}
