/*
 * Runs a search screen inside the flex flow: a text field whose debounced input drives a
 * SearchViewModel, and a child ScreenFragment that renders whatever screen the model delivers. The
 * call in the JSON-encoded FlexFragmentData.Search arguments configures both the SearchAPI and the
 * results fragment's first screen. Typed text passes through the text watcher, waits 300 ms, then
 * reaches model.search. Results come back through searchResult or preloadScreen and both go to
 * setupResult. The action bar is hidden while the fragment is resumed and shown again on stop.
 */
package se.caldevio.android.kotlin.flex.nodes.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.Type
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.caldevio.android.R
import se.caldevio.android.databinding.FragmentFlexSearchBinding
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.network.Resource
import se.caldevio.android.kotlin.common.utils.setCursorColor
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment
import se.caldevio.android.kotlin.search.api.SearchAPI
import se.caldevio.android.kotlin.search.ui.SearchViewModel
import se.caldevio.android.kotlin.util.KeyboardUtil

internal class FlexSearchFragment : FlexFragment<FlexFragmentData.Search>(), CoroutineScope {

    /**
     * Launched coroutines run on the main thread, so the debounce job can call the model directly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding
        get() = _binding!!
    @Suppress("PropertyName")
    private var _binding: FragmentFlexSearchBinding? = null

    /**
     * After recreation this picks up the fragment the manager restored into the container, and
     * creates a new one only when none is found. That way the add in onCreate, the observers and
     * setupResult all work on the same instance.
     */
    private val searchResultsFragment by lazy {
        childFragmentManager.findFragmentById(R.id.resultScreenContainer) as? ScreenFragment
            ?: ScreenFragment.create(FlexFragmentData.Screen(args().call))
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal val model: SearchViewModel by lazy {
        val model = ViewModelProvider(this)[SearchViewModel::class.java]
        // Runs on the first access from each fragment instance, so a view model kept across
        // recreation gets its searchAPI set again.
        model.searchAPI = SearchAPI(searchCall = args().call, flexContext = flexContext)
        model
    }

    override fun onResume() {
        super.onResume()
        flexViewModel?.hideActionBar()
    }

    override fun onStop() {
        super.onStop()
        flexViewModel?.showActionBar()
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The results fragment is attached once and restored by the fragment manager afterwards. Its
        // container must exist in the layout inflated in onCreateView.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.resultScreenContainer, searchResultsFragment).commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFlexSearchBinding.inflate(inflater, container, false)
        val root: View = binding.root

        val textView = binding.searchTextView
        textView.setCursorColor(ColorReference.primary)
        textView.setTextColor(ColorReference.text)
        textView.addTextChangedListener(searchTextWatcher)
        textView.typeface = appFont.regular

        args().placeholder?.let {
            textView.hint = it
        }

        binding.cancelButton.apply {
            applyCustomStyle(KryButtonStyle.Transparent)
            contentDescription = language.getString("back")
            setOnClickListener {
                flexViewModel?.navigateBack()
            }
        }

        // Only failures that carry a vlError are shown, and Loading changes nothing on screen.
        model.searchResult.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> setupResult(it.data.screen)
                is Resource.Failure -> it.throwable.vlError?.let { vlError ->
                    searchResultsFragment.showError(vlError)
                }
                is Resource.Loading -> {
                }
            }
        }

        // A screen from preloadScreen takes the same path as a successful search result.
        model.preloadScreen.observe(viewLifecycleOwner) {
            setupResult(it)
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending debounced search so it cannot reach the model after the view is gone.
        searchTextWatcher.job?.cancel()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // binding is set by this point because onCreateView has already run.
        with(binding.searchTextView) {
            requestFocus()
            isFocusableInTouchMode = true
            KeyboardUtil.showKeyboard(this)
        }
    }

    companion object {
        fun create(data: FlexFragmentData.Search): FlexSearchFragment =
            FlexSearchFragment().apply {
                val bundle = Bundle()
                // The fragment data is handed over as JSON in the arguments
                val type: Type = FlexFragmentData.Search::class.java
                bundle.putString("fragment_params", GsonInstance.default.toJson(data, type))
                arguments = bundle
            }
    }

    private fun setupResult(screen: Screen) {
        searchResultsFragment.apply {
            // The flag is set before setupScreen so that it applies to the screen being installed.
            screen.scrollTopOnPartsChange = true
            setupScreen(screen)
        }
    }

    private val searchTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            //empty implementation
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //empty implementation
        }

        var searchFor = ""
        var job: Job? = null

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val searchText = s.toString().trim()
            // The text is trimmed before the comparison, so adding spaces at either end or typing
            // the same text again starts no new search.
            if (searchText == searchFor) return

            searchFor = searchText
            job?.cancel()
            // For example, if "a" and then "ab" arrive within 300 ms, the job for "a" is cancelled
            // and only "ab" is searched.
            job = launch {
                delay(300) // debounce timeOut
                // This catches a job whose delay has ended even though searchFor has changed since
                // it was launched.
                if (searchText != searchFor)
                    return@launch

                model.search(searchFor)
            }
        }
    }
}
