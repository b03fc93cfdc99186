/*
 * Requests the start view from the server and reports the outcome through the Listener callbacks.
 * If the app is multi-country and has no selected country yet, it first fetches an inferred
 * country and stores it in AppConfigManager. It then calls loadStart again, which now skips
 * inference and posts the start-view request.
 */
package se.caldevio.android.kotlin.util

import com.google.gson.JsonObject
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.countrypicker.model.Country

/**
 * Loads the start view, inferring and selecting the app country first when a multi-country
 * app has none selected yet.
 */
class LaunchUtil(val listener: Listener): KoinComponent {

    interface Listener {
        fun didLoadStart(response: JSONObject)
        fun didFailedLoadStart()
        fun failedToInferAppCountry()
    }

    private val appConfigManager: AppConfigManager by inject()
    private data class Input(
        val deepLinkUrl: String?,
    )

    fun loadStart() {
        // Inference happens only when both conditions hold; a single-country app, or one with a
        // country already chosen, goes straight to the start view.
        if (appConfigManager.isMultiCountry && appConfigManager.selectedCountry.isEmpty()) {
            fetchAndSetInferredAppCountry()
        } else {
            // The pending deep-link URI, if any, is sent as deepLinkUrl; with no pending scheme it
            // is null.
            val url = URLScheme.get().pendingScheme?.uri?.toString()
            val input = Input(url)

            HTTP.post("/api/view/start")
                .body(input)
                .request(JsonObject::class.java,
                    success = { response ->
                        listener.didLoadStart(JSONObject(response.toString()))
                    },
                    error = {
                        listener.didFailedLoadStart()
                    }
                )
        }
    }

    private fun fetchAndSetInferredAppCountry() {
        HTTP.get("/api/view/inferredcountry")
            .request(JsonObject::class.java,
                success = { response ->
                    val country = Country.from(JSONObject(response.toString()))
                    if (country != null) {
                        // The country must be stored before loadStart runs again, so the check
                        // there fails and inference is not repeated.
                        appConfigManager.setSelectedCountry(country)
                        loadStart()
                    } else {
                        listener.failedToInferAppCountry()
                    }
                },
                error = { error ->
                    if (error.statusCode == 404) {
                        // A 404 is treated like an unparseable country, while any other status is
                        // reported as a failed start load.
                        listener.failedToInferAppCountry()
                    } else {
                        listener.didFailedLoadStart()
                    }
                }
            )
    }

}
