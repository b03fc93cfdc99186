/*
 * Hosts a search screen: typed text is debounced into SearchViewModel searches, and each result
 * screen is shown by a child SearchResultsFragment. Arguments arrive as one JSON string in the
 * Bundle and are parsed lazily into Args. Args sets up the view model's request context and POST
 * API, and picks the first search: a preloaded response, or a search with no query. Results are
 * observed only after onTransitionComplete is called. A keep-focus tag lets the field take focus
 * back once after the enter transition takes it, and dragging the results hides the keyboard.
 */
package se.caldevio.android.kotlin.search.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.SharedElementCallback
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.caldevio.android.R
import se.caldevio.android.databinding.FragmentSearchBinding
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.network.Resource
import se.caldevio.android.kotlin.common.utils.setCursorColor
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.enums.CareType
import se.caldevio.android.kotlin.enums.PatientType
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.ui.fragment.RecyclerViewListener
import se.caldevio.android.kotlin.search.api.SearchAPI
import se.caldevio.android.kotlin.search.model.SymptomSearchRequestContext
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.QuestionHolder
import se.caldevio.android.kotlin.util.KeyboardUtil

private const val VIEW_PARAMS = "VIEW_PARAMS"

open class SearchFragment : QuestionFragment(), QuestionHolder, CoroutineScope {

    private var _binding: FragmentSearchBinding? = null
    /**
     * String resource id used as a view tag key on the search field; the value true means the next
     * focus loss should be undone.
     */
    private val keepFocus = R.string.tag_keep_focus
    /**
     * Debounce coroutines launched by the text watcher run on the main thread, so they can touch
     * views and the model directly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main
    /**
     * One results fragment instance serves this fragment for its whole life; onCreate puts it in
     * the container and later code calls it directly.
     */
    private val searchResultsFragment = SearchResultsFragment()
    /**
     * Parsed on first access, so arguments must already be set, as newInstance does, before
     * anything reads args or model.
     */
    private val args: Args by lazy {
        Args.fromArgs(arguments)
    }
    /**
     * Reading model first configures it and starts the first search. ViewModelProvider returns the
     * same instance to a recreated fragment, but this apply block runs again for each new fragment
     * instance.
     */
    internal val model: SearchViewModel by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java).apply {
            // Without an explicit context, the request context is built from whether patientType
            // is CHILD and from the careType value, which is null when careType is absent.
            searchRequestContext = args.context ?: SymptomSearchRequestContext(
                args.patientType == PatientType.CHILD,
                args.careType?.value
            )
            searchAPI = SearchAPI(
                FlexHttpCall(
                    args.searchUrl,
                    BaseHttpCall.Method.POST
                ),
                FlexContext()
            )

            // The call yields Unit, not null, so the elvis branch runs only when no
            // preloaded response was passed.
            args.preloadSearchAPIResponseAsString?.let {
                setPreloadedSearch(it)
            } ?: run {
                search(null)
            }
        }
    }

    internal val binding
        get() = _binding!!

    /**
     * searchFor holds the last trimmed text seen; job is the pending debounce coroutine, if any.
     */
    private val searchTextWatcher = object : TextWatcher {
        var searchFor = ""
        var job: Job? = null

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = s.toString().trim()
            binding.searchCloseButton.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            // Changes that trim to the same text, such as "flu" to "flu ", stop here and start no
            // new search.
            if (text == searchFor) return
            searchFor = text
            // Typing "f", "fl", "flu" within 300 ms cancels the first two jobs, so only "flu"
            // reaches model.search.
            job?.cancel()
            job = launch {
                // Debounce: only search if the text is unchanged after the delay
                delay(300)
                if (searchFor == text) {
                    model.search(searchFor)
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the tag stops the focus listener from pulling focus back while the fragment is
        // stopped.
        binding.searchTextView.setTag(keepFocus, false)
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    /**
     * Must be called once the view exists, because it observes with viewLifecycleOwner; until then
     * neither search results nor preloaded screens are shown.
     */
    fun onTransitionComplete() {
        model.searchResult.observe(this.viewLifecycleOwner, {
            when (it) {
                is Resource.Success -> {
                    setupResult(it.data.screen)
                }
                is Resource.Failure -> {
                    // A failure shows an error only when its throwable carries vlError; Loading
                    // changes nothing.
                    it.throwable.vlError?.let { showError ->
                        searchResultsFragment.showError(showError)
                    }
                }
                is Resource.Loading -> {

                }
            }
        })
        model.preloadScreen.observe(viewLifecycleOwner, {
            // Preloaded screens are taken as non-null; a null emission throws here.
            setupResult(it!!)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commit schedules the transaction instead of running it at once, so the child is attached
        // after this fragment's view and container exist.
        childFragmentManager.beginTransaction()
            .replace(R.id.resultScreenContainer, searchResultsFragment).commit()
        activity?.setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(names: List<String?>?, sharedElements: MutableMap<String?, View?>?) {
                super.onMapSharedElements(names, sharedElements)
                // When the search field is one of the mapped shared elements, the tag is set so
                // the focus listener reclaims focus if the transition takes it away.
                sharedElements?.get(binding.searchTextView.transitionName)?.let {
                    binding.searchTextView.setTag(keepFocus, true)
                }
            }
        })

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root.also {
            binding.searchCloseButton.setOnClickListener {
                // Clearing the text also goes through the watcher, which, unless the last text was
                // already empty, schedules a debounced search for "" after this immediate null
                // search.
                binding.searchTextView.text.clear()
                model.search(null)
            }

            binding.searchTextView.apply {
                setCursorColor(ColorReference.primary)
                addTextChangedListener(searchTextWatcher)
                // Gaining focus arms the results scroll listener. Losing it either reclaims focus
                // once, when the keep-focus tag is true, or disarms the listener.
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        attachScrollListener()
                    } else {
                        if (getTag(keepFocus) == true) {
                            setTag(keepFocus, false)
                            requestFocus()
                        } else {
                            removeScrollListener()
                        }
                    }
                }
                typeface = appFont.regular
                args.placeholder?.let { hint = it }
            }
            binding.cancelButton.apply {
                applyCustomStyle(KryButtonStyle.Transparent)
                text = language.getString("cancel")
                typeface = appFont.regular
                setOnClickListener {
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the binding getter throws instead of holding views from the destroyed view.
        _binding = null
    }

    private fun attachScrollListener() {
        // Dragging the list moves focus to dummyFocus, hides the keyboard and removes this
        // listener, so it fires at most once until the field gains focus again.
        searchResultsFragment.onScrollListener = object : RecyclerViewListener {
            override fun onScrollDragging() {
                val editText = binding.searchTextView
                editText.clearFocus()
                binding.dummyFocus.requestFocus()
                KeyboardUtil.hideKeyboard(editText)
                removeScrollListener()
            }
        }
    }

    private fun removeScrollListener() {
        searchResultsFragment.onScrollListener = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.searchTextView.apply {
            // Focus and keyboard are requested here, after onCreateView, so the binding is set.
            requestFocus()
            isFocusableInTouchMode = true
            KeyboardUtil.showKeyboard(this)
        }
    }

    private fun setupResult(screen: Screen) {
        searchResultsFragment.apply {
            // Changes the passed Screen object itself before it is handed to setupScreen.
            screen.scrollTopOnPartsChange = true
            setupScreen(screen)
        }
    }

    /**
     * newInstance stores this class as JSON and fromArgs reads it back. context is typed Any?, so
     * after the round trip a JSON object in it comes back as a Gson map rather than its original
     * class.
     */
    data class Args(
        val patientType: PatientType? = null,
        val careType: CareType? = null,
        val searchUrl: String,
        val context: Any? = null,
        var preloadSearchAPIResponseAsString: String? = null,
        var placeholder: String? = null
    ) {
        companion object {
            fun fromArgs(arguments: Bundle?): Args {
                // Without arguments the string is empty, Gson returns null and the !! throws, so
                // the fragment must be created through newInstance.
                return Gson().fromJson(
                    arguments?.getString(VIEW_PARAMS, ""),
                    Args::class.java
                )!!
            }
        }
    }

    companion object {
        fun newInstance(viewParams: Args) =
            SearchFragment().apply {
                arguments = Bundle().apply {
                    putString(VIEW_PARAMS, Gson().toJson(viewParams))
                }
            }
    }

}
