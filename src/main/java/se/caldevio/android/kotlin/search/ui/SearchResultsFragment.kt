/*
 * Shows search results as a ScreenFragment backed by a SearchResultsViewModel, and turns a chosen
 * answer into the activity's result. The parent search fragment feeds it by calling setupScreen
 * with each result screen; until one arrives the view shows an empty screen. A String value from
 * the model's data is returned with RESULT_OK and ends the activity; other value types are only
 * logged.
 */
package se.caldevio.android.kotlin.search.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenViewModel

class SearchResultsFragment : ScreenFragment() {

    /**
     * The cast holds as long as viewModel is the instance made by instantiateViewModel, which is
     * always a SearchResultsViewModel.
     */
    private val model: SearchResultsViewModel
        get() = viewModel as SearchResultsViewModel

    override fun instantiateViewModel(): ScreenViewModel {
        // The factory passes flexContext to the constructor; the provider calls it only when this
        // fragment has no SearchResultsViewModel yet.
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SearchResultsViewModel(
                    flexContext
                ) as T
            }
        }).get(SearchResultsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // Observing after super.onCreateView ensures viewLifecycleOwner exists; if the
            // fragment has no activity, a String answer is dropped.
            model.data.observe(this.viewLifecycleOwner, {
                // Only String answers are returned, as the "answer" extra with the id of the input
                // that gave it, to the screen that asked.
                when (it.value) {
                    is String -> {
                        activity?.let { fragmentActivity ->
                            val intent = Intent()
                            intent.putExtra("answer", it.value)
                            intent.putExtra("input_id", it.inputId)
                            fragmentActivity.setResult(Activity.RESULT_OK, intent)
                            fragmentActivity.finish()
                        }
                    }
                    else -> {
                        // The value's runtime class is logged for types that cannot be returned.
                        RemoteLog.e(this.toString(), "Received unknown search result type : ${it.value.javaClass}")
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty screen fills the view until the parent supplies a result screen.
        setupScreen(Screen.empty())
    }
}
