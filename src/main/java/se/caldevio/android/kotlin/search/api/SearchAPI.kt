/*
 * Runs symptom searches through a FlexHttpCall and returns LiveData that is set to loading first
 * and then to success or failure. Successful responses are kept in an in-memory cache keyed by
 * query, for as long as the instance lives. The session id from the latest successful response is
 * attached to every later request.
 */
package se.caldevio.android.kotlin.search.api

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import org.json.JSONObject
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.network.Resource
import se.caldevio.android.kotlin.common.network.setFailure
import se.caldevio.android.kotlin.common.network.setLoading
import se.caldevio.android.kotlin.common.network.setSuccess
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.search.model.SearchResponse
import se.caldevio.android.kotlin.search.model.SymptomSearchRequest

class SearchAPI(private val searchCall: FlexHttpCall,
                private val flexContext: FlexContext) {

    private var searchSessionId: String? = null
    private val cache = HashMap<String, SearchResponse>()

    fun search(request: SymptomSearchRequest): MutableLiveData<Resource<SearchResponse>> {
        // This mutates the caller's request before the cache check, so the first search sends
        // null.
        request.searchSessionId = searchSessionId

        val data = MutableLiveData<Resource<SearchResponse>>()
        data.setLoading()

        // The key is only the query text, so two requests with the same query but different
        // contexts get the same cached response.
        val response = cache[request.query]
        if (response != null) {
            data.setSuccess(response)
        } else {
            searchCall.body(request).execute(null, JsonObject::class.java, flexContext, { jsonBody ->
                val jsonObjectAsString = jsonBody.toString()
                // The Gson object is reparsed with org.json. getString throws JSONException if
                // "screen" or "search_session_id" is missing.
                val jsonObject = JSONObject(jsonObjectAsString)

                val screen = Screen.from(jsonObject.getString("screen"))
                // An unparseable screen gives APIError.unknown, caches nothing and keeps the
                // previous session id.
                if (screen != null) {
                    searchSessionId = jsonObject.getString("search_session_id")

                    val searchResponse = SearchResponse(screen, jsonObjectAsString)
                    cache[request.query] = searchResponse
                    data.setSuccess(searchResponse)
                } else {
                    data.setFailure(APIError.unknown)
                }
            }, { error ->
                data.setFailure(error)
            })
        }
        // The LiveData is returned at once; on a cache miss the network callbacks fill it later.
        return data
    }
}
