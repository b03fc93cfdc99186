/*
 * Runs each query passed to search() through searchAPI.search and exposes only the newest call's
 * result as searchResult; preloadScreen is fed separately from a raw response string. searchAPI
 * must be set before a query is evaluated, and searchRequestContext is read per query.
 */
package se.caldevio.android.kotlin.search.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import org.json.JSONObject
import se.caldevio.android.kotlin.common.network.Resource
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.search.api.SearchAPI
import se.caldevio.android.kotlin.search.model.SearchResponse
import se.caldevio.android.kotlin.search.model.SymptomSearchRequest

class SearchViewModel : BaseViewModel() {
    lateinit var searchAPI: SearchAPI

    lateinit var searchResult: LiveData<Resource<SearchResponse>>

    var searchRequestContext: Any? = null

    private val query = MutableLiveData<String>()

    private val _preloadScreen = MutableLiveData<Screen>()
    val preloadScreen: LiveData<Screen> = _preloadScreen

    init {
        // switchMap drops the previous search's LiveData when a new query arrives, so a late
        // earlier result never reaches observers.
        searchResult = query.switchMap {
            searchAPI.search(
                SymptomSearchRequest(
                    query = it ?: "",
                    context = searchRequestContext
                )
            )
        }
    }

    fun setPreloadedSearch(screenAsAPIResponse: String) {
        // Throws if the text is not a JSON object with a string "screen" field.
        _preloadScreen.value = Screen.from(JSONObject(screenAsAPIResponse).getString("screen"))
    }

    fun search(queryText: String?) {
        query.value = queryText
    }
}
