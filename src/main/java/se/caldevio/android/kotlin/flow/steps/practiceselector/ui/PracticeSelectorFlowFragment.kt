/*
 * Runs a flow step where the user picks a practice either from clustered markers on a map or from
 * a text-search result list, with every backend interaction going through the shared
 * PracticeSelectorManager. onCreateView wires the views and keeps the map invisible. getMapAsync
 * then leads to setupMap, which animates to the initial bounds once tiles load, with this fragment
 * as the animation's CancelableCallback. That animation's onFinish requests map data, and
 * onPracticeSelectorMapResult adds the markers and reveals the map. Each manager stream is
 * subscribed on the io scheduler, observed on the main thread, filtered by stepId, and added to
 * compositeDisposable. All selection paths end in selectPractice, whose DONE state finishes the
 * step.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import se.caldevio.android.R
import se.caldevio.android.databinding.FragmentPracticeSelectorFlowBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.legacySetXMLAttributedText
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.datasearch.DataSearchItem
import se.caldevio.android.kotlin.flow.steps.datasearch.ui.viewholder.DataSearchViewHolder
import se.caldevio.android.kotlin.flow.steps.practiceselector.DisplayMode
import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelector
import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelectorClusterRenderer
import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelectorInfoWindowAdapter
import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelectorManager
import se.caldevio.android.kotlin.flow.steps.practiceselector.State
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorClusterItem
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorContent
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorCoordinates
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorPractice
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorSearchContent
import se.caldevio.android.kotlin.flow.ui.FlowFragment
import se.caldevio.android.kotlin.text.RegexInputFilter
import se.caldevio.android.kotlin.util.KeyboardUtil
import se.caldevio.android.kotlin.view.DialogTitleView
import se.caldevio.android.kotlin.view.adapter.StableIdAdapter

class PracticeSelectorFlowFragment : FlowFragment(),
    OnMapReadyCallback,
    View.OnClickListener,
    TextWatcher,
    View.OnTouchListener,
    ClusterManager.OnClusterItemInfoWindowClickListener<PracticeSelectorClusterItem>,
    ClusterManager.OnClusterClickListener<PracticeSelectorClusterItem>,
    GoogleMap.CancelableCallback {

    /**
     * The host treats the step as ready whenever the manager reports no load in progress for this
     * step id.
     */
    override val ready get() = !isLoading

    /**
     * Re-read from the arguments bundle on every access rather than cached. It is null only if the
     * fragment was not built through newInstance.
     */
    private val content: PracticeSelectorContent?
        get() = arguments?.getParcelable(ARG_PARCEL)
    /**
     * Created in setupMap. Until the map is ready it stays null, so every use goes through a safe
     * call.
     */
    private var clusterManager: ClusterManager<PracticeSelectorClusterItem>? = null
    private var map: GoogleMap? = null
    private var _binding: FragmentPracticeSelectorFlowBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the !! throws.
     */
    private val binding: FragmentPracticeSelectorFlowBinding
        get() = _binding!!
    /**
     * Built once per fragment instance. Because retainInstance keeps the instance across
     * configuration changes, the same adapter is reattached to each new RecyclerView.
     */
    private val adapter = Adapter()
    /**
     * Holds only the latest search subscription, so the next keystroke can cancel it before stale
     * results overwrite newer ones.
     */
    private var searchDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPracticeSelectorFlowBinding.inflate(inflater, container, false)
        // Without content the layout is returned unconfigured: no listeners, no map setup and no
        // search filters.
        val content = this.content ?: return binding.root
        binding.emptySearchTextViewContainer.strokeColor = ColorReference.secondary
        setupMapView(binding.mapView, savedInstanceState)
        setupSearchField(binding.searchField, binding.emptySearchTextView, content.searchContent)
        setupRecyclerView(
            binding.searchResultRecyclerView,
            inflater.context
        )
        setupCantFindPracticeButton(binding.cantFindPracticeButton, content)
        setupDisplayModeButton(binding.displayModeButton)

        return binding.root
    }

    /**
     * MapView needs its own lifecycle calls forwarded. onDestroy must run while the binding still
     * exists, because after nulling it any binding access throws until the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.mapView.onDestroy()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it map, clusterManager and adapter, alive across
        // configuration changes, so onCreate does not run again on rotation.
        retainInstance = true
    }

    override fun onResume() {
        super.onResume()
        listener?.didResume(this)
        binding.mapView?.onResume()

        stepId?.also {
            // The second argument tells the manager whether map markers are already on screen,
            // since the map's alpha is raised to 1 only in onPracticeSelectorMapResult.
            PracticeSelectorManager.get().ready(it, binding.mapView.alpha == 1.0f)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    when (message) {
                        is PracticeSelector.PracticeSelectorDisplayMode -> onPracticeSelectorDisplayMode(
                            message
                        )
                        is PracticeSelector.PracticeSelectorState -> onPracticeSelectorState(message)
                        else -> {
                            // Ignore all other events
                        }
                    }
                }, {
                    RemoteLog.e(TAG, it.message, it)
                })
                .also { compositeDisposable.add(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        binding.mapView?.onPause()
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
        // Clearing the text fires afterTextChanged. That disposes any pending search and, when
        // minimumCharacters is above zero, starts no new one, so a returning user sees an empty
        // query.
        binding.searchField.text.clear()
    }

    override fun onDetach() {
        super.onDetach()
        // Later state callbacks still arrive, but the safe calls on listener make them no-ops once
        // detached.
        this.listener = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView?.onLowMemory()
    }

    /**
     * Runs as GoogleMap.CancelableCallback.onFinish when the initial camera animation started in
     * setupMap completes. Only then is the marker data for mapContent.resource requested. onCancel
     * does nothing, so a cancelled animation requests nothing here.
     */
    override fun onFinish() {
        val content = this.content ?: return
        val stepId = this.stepId ?: return
        content.mapContent?.resource?.also {
            PracticeSelectorManager.get().loadMapData(it, stepId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    when (event) {
                        is PracticeSelector.PracticeSelectorMapResult -> onPracticeSelectorMapResult(
                            event
                        )
                        is PracticeSelector.PracticeSelectorState -> onPracticeSelectorState(event)
                        else -> {
                            // Ignore all other events
                        }
                    }
                }, {
                    RemoteLog.e(TAG, it.message, it)
                })
                .also { compositeDisposable.add(it) }
        }
    }

    override fun performPrimaryAction() {
        listener?.didFinish(this)
    }

    /**
     * Reads the loading flag from the manager for this step. With no step id the step never counts
     * as loading.
     */
    override val isLoading: Boolean get() {
        val stepId = this.stepId ?: return false
        return PracticeSelectorManager.get().isLoading(stepId)
    }

    // Small clusters open a list to pick from, larger ones zoom the map in one step.
    override fun onClusterClick(cluster: Cluster<PracticeSelectorClusterItem>?): Boolean {
        // For a cluster of 4 at zoom 10, the camera animates over 500 ms to the cluster centre at
        // zoom 11, while a cluster of 3 opens the popup. Returning true consumes the click so the
        // cluster manager's default handling does not also run.
        cluster ?: return false
        val items = cluster.size
        if (items in 1..3) {
            showPracticeClusterListPopup(cluster.items)
        } else {
            map?.let { map ->
                map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        cluster.position,
                        map.cameraPosition.zoom + 1.0f
                    ),
                    500,
                    null
                )
            }
        }
        return true
    }

    override fun onClusterItemInfoWindowClick(clusterItem: PracticeSelectorClusterItem?) {
        val content = this.content ?: return
        val practiceSelectedCallbackId = content.practiceSelectedEndpoint ?: return
        val stepId = this.stepId ?: return
        // Markers without a practice are ignored. Selection also needs the selected endpoint and a
        // step id.
        if (clusterItem?.practice != null) {
            selectPractice(
                practiceSelectedCallbackId,
                clusterItem.practice,
                stepId
            )
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        setupMap(googleMap)
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // Fires for every change whose text is non-empty, and also for null text, since the
        // comparison is against true. The manager may answer with a display-mode switch, typically
        // to the list as the user starts typing.
        if (text?.isEmpty() != true) {
            val stepId = this.stepId ?: return
            PracticeSelectorManager.get().searchFieldFocus(stepId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    when (message) {
                        is PracticeSelector.PracticeSelectorDisplayMode -> onPracticeSelectorDisplayMode(
                            message
                        )
                        else -> {
                            // Ignore all other events
                        }
                    }
                }, {
                    RemoteLog.e(TAG, it.message, it)
                })
                .also { compositeDisposable.add(it) }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        val content = this.content ?: return
        val searchContent = content.searchContent ?: return
        val stepId = this.stepId ?: return
        // Reads the field directly instead of the editable argument. Both refer to the same text
        // here.
        val searchTerm = binding.searchField.text.toString()
        // Disposing before the length check means shortening the query below the minimum also
        // cancels an in-flight search.
        searchDisposable?.dispose()
        // With minimumCharacters = 3, typing "ab" sends nothing, and "abc" starts a search whose
        // result replaces the list.
        if (searchTerm.length >= searchContent.minimumCharacters) {
            PracticeSelectorManager.get().search(searchContent.resource, searchTerm, stepId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    when (message) {
                        is PracticeSelector.PracticeSelectorSearchResult -> onPracticeSelectorSearchResult(
                            message
                        )
                        is PracticeSelector.PracticeSelectorState -> onPracticeSelectorState(message)
                        else -> {
                            // Ignore all other events
                        }
                    }
                }, {
                    RemoteLog.e(TAG, it.message, it)
                })
                .also {
                    searchDisposable = it
                    compositeDisposable.add(it)
                }
        }
        // Runs after every edit, so dropping below the minimum shows the hint and clears old
        // results.
        updateEmptyText()
    }

    private fun updateEmptyText() {
        val content = this.content ?: return
        val searchContent = content.searchContent ?: return
        // The hint shows only in list mode with a too-short query. In that case stale results are
        // cleared so they are not shown under the hint.
        if (binding.searchField.text.length < searchContent.minimumCharacters &&
            binding.searchResultRecyclerView.visibility == View.VISIBLE
        ) {
            binding.emptySearchTextViewContainer.visibility = View.VISIBLE
            adapter.list = emptyList()
        } else {
            binding.emptySearchTextViewContainer.visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        val content = this.content ?: return
        val practiceSelectedEndpoint = content.practiceSelectedEndpoint ?: return
        val stepId = this.stepId ?: return
        // Every branch, the display-mode toggle included, returns early unless content,
        // practiceSelectedEndpoint and stepId are all present.
        when {
            // A null practice tells the manager the user could not find their practice.
            view == binding.cantFindPracticeButton -> selectPractice(
                practiceSelectedEndpoint,
                null,
                stepId
            )
            view == binding.displayModeButton -> PracticeSelectorManager.get().displayModeButtonClicked(
                    stepId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    when (event) {
                        is PracticeSelector.PracticeSelectorDisplayMode -> onPracticeSelectorDisplayMode(
                            event
                        )
                        else -> {
                            // Ignore all other events
                        }
                    }
                }, {
                    RemoteLog.e(TAG, it.message, it)
                })
                .also { compositeDisposable.add(it) }
            else -> {
                // Search result rows carry their practice in the view tag set by
                // Adapter.onBindViewHolder. Views without such a tag are ignored.
                val practice = view?.tag as? PracticeSelectorPractice ?: return
                selectPractice(practiceSelectedEndpoint, practice, stepId)
            }
        }
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        KeyboardUtil.hideKeyboard(activity)
        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard is dismissed.
        return false
    }

    /**
     * Cancellation of the initial camera animation is ignored.
     */
    override fun onCancel() {
    }

    private fun setupCantFindPracticeButton(
        cantFindPracticeButton: Button,
        content: PracticeSelectorContent
    ) {
        cantFindPracticeButton.setOnClickListener(this)
        cantFindPracticeButton.typeface = appFont.bold
        cantFindPracticeButton.setTextColor(resources.getColor(R.color.primary))
        cantFindPracticeButton.text = content.cantFindPracticeText
    }

    private fun setupDisplayModeButton(displayModeButton: Button) {
        displayModeButton.setOnClickListener(this)
        displayModeButton.setTextColor(resources.getColor(R.color.primary))
        displayModeButton.typeface = appFont.bold
    }

    private fun setupMapView(mapView: MapView, savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
        // Kept invisible but laid out until markers arrive in onPracticeSelectorMapResult.
        mapView.alpha = 0.0f
        mapView.getMapAsync(this)
    }

    private fun setupRecyclerView(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Any touch on the result list hides the keyboard via onTouch.
        recyclerView.setOnTouchListener(this)
    }

    private fun setupSearchField(
        searchField: EditText,
        emptySearchTextView: TextView,
        searchContent: PracticeSelectorSearchContent
    ) {
        emptySearchTextView.legacySetXMLAttributedText(searchContent.emptyText)
        searchField.addTextChangedListener(this)
        searchField.typeface = appFont.regular
        searchField.hint = searchContent.placeholderText
        // Input is capped at maximumCharacters, and each edit must also pass the regex filter
        // before it reaches the watcher.
        searchField.filters = arrayOf(
            InputFilter.LengthFilter(searchContent.maximumCharacters),
            RegexInputFilter(searchContent.regex)
        )
    }

    private fun setupMap(map: GoogleMap) {
        val content = this.content ?: return
        val context = this.context ?: return
        this.map = map
        // A new cluster manager is created for each map delivered by getMapAsync and replaces the
        // previous one.
        clusterManager = ClusterManager(context, map)

        clusterManager?.setOnClusterClickListener(this)
        clusterManager?.setOnClusterItemInfoWindowClickListener(this)

        val markerCollection = clusterManager?.markerCollection
        markerCollection?.setInfoWindowAdapter(
            PracticeSelectorInfoWindowAdapter(
                context
            )
        )

        // The renderer is given the non-null map and manager just assigned above.
        clusterManager?.renderer =
            PracticeSelectorClusterRenderer(context, this.map!!, appFont, clusterManager!!)

        // Routing the map's listeners through the cluster manager is what lets it re-cluster on
        // camera idle and forward marker and info-window clicks to the listeners set above.
        this.map?.setOnInfoWindowClickListener(clusterManager)
        // The manager's marker manager delegates to the info window adapter installed on the
        // marker collection.
        this.map?.setInfoWindowAdapter(clusterManager!!.markerManager)
        this.map?.setOnCameraIdleListener(clusterManager)
        this.map?.setOnMarkerClickListener(clusterManager)

        this.map?.uiSettings?.isCompassEnabled = false
        this.map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))

        val latLngBounds = initialLatLngBounds(
            content.mapContent.initialCoordinates,
            content.mapContent.initialCoordinateDelta
        )

        // Waits for the map to finish loading because newLatLngBounds with padding needs the map
        // view to have been laid out.
        this.map?.setOnMapLoadedCallback {
            this.map?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(latLngBounds, 0),
                this
            )
        }
    }

    private fun onPracticeSelectorMapResult(event: PracticeSelector.PracticeSelectorMapResult) {
        // The manager is a shared singleton, so results tagged with another step's id are dropped.
        if (event.stepId != stepId) {
            return
        }

        // Items are added to any already present without clearing first, and cluster() forces the
        // markers to be regrouped immediately.
        clusterManager?.addItems(event.practices.map { PracticeSelectorClusterItem(it) })
        clusterManager?.cluster()
        // Only now is the map shown, which onResume later reports to the manager as markers being
        // on screen.
        binding.mapView.alpha = 1.0f
    }

    private fun onPracticeSelectorSearchResult(event: PracticeSelector.PracticeSelectorSearchResult) {
        if (event.stepId != stepId) {
            return
        }
        // Replaces the whole list, and the adapter's setter redraws it.
        adapter.list = event.practices
    }

    private fun onPracticeSelectorDisplayMode(event: PracticeSelector.PracticeSelectorDisplayMode) {
        if (event.stepId != stepId) {
            return
        }
        when (event.displayMode) {
            DisplayMode.MAP -> {
                // The empty-search hint is hidden with the list, because it belongs to list mode
                // only.
                binding.searchResultRecyclerView.visibility = View.GONE
                binding.emptySearchTextViewContainer.visibility = View.GONE
                binding.mapView.visibility = View.VISIBLE
                // The button label names the mode the user can switch to next, not the current
                // one.
                binding.displayModeButton.text = content?.showAsListText
            }
            DisplayMode.LIST -> {
                // The list is made visible before updateEmptyText so that its visibility check
                // sees list mode.
                binding.searchResultRecyclerView.visibility = View.VISIBLE
                binding.mapView.visibility = View.GONE
                binding.displayModeButton.text = content?.showAsMapText
                updateEmptyText()
            }
        }
    }

    private fun onPracticeSelectorState(event: PracticeSelector.PracticeSelectorState) {
        if (event.stepId != stepId) {
            return
        }
        when (event.state) {
            State.LOADING -> {
                // Loading and idle only make the host re-query ready and isLoading.
                listener?.didUpdate(this)
            }
            State.IDLE -> {
                listener?.didUpdate(this)
            }
            State.DONE -> {
                // DONE, typically after selectPractice, ends the step.
                listener?.didFinish(this)
            }
            State.ERROR -> {
                // The host is refreshed first so the step leaves its loading state before the
                // error dialog appears.
                listener?.didUpdate(this)
                showNoConnectionErrorDialog()
            }
        }
    }

    private fun showPracticeClusterListPopup(clusterItems: Collection<PracticeSelectorClusterItem>) {
        val context = context ?: return
        // The step id comes from step here rather than from stepId.
        val stepId = this.step?.id ?: return
        val content = this.content ?: return
        val practiceSelectedCallbackId = content.practiceSelectedEndpoint ?: return

        // Names and practices share one order, so a row position indexes straight back into this
        // list.
        val clusterItemsArray = clusterItems.map { it.practice }
        val adapter = PracticeClusterListAdapter(
            context,
            clusterItemsArray.map { it.name })

        val listView = ListView(activity)
        val view = DialogTitleView(context)
        view.setup(language.getString("practice_selector_android.cluster_list.title"))
        val alertDialog = AlertDialog.Builder(context)
            .setCustomTitle(view)
            .setView(listView)
            .create()

        listView.setOnItemClickListener { _, _, position, _ ->
            val practice = clusterItemsArray.getOrNull(position) ?: return@setOnItemClickListener
            selectPractice(
                practiceSelectedCallbackId,
                practice,
                stepId
            )
            // The dialog closes only after a practice was found and passed on.
            alertDialog.dismiss()
        }

        listView.adapter = adapter
        listView.divider = null
        alertDialog.show()
    }

    private fun selectPractice(
        practiceSelectedCallbackId: String,
        selectedPractice: PracticeSelectorPractice?,
        stepId: String
    ) {
        // selectedPractice is null for the can't-find path. Only state messages are handled, and a
        // DONE state finishes the step.
        PracticeSelectorManager.get()
            .selectPractice(practiceSelectedCallbackId, selectedPractice, stepId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message ->
                when (message) {
                    is PracticeSelector.PracticeSelectorState -> onPracticeSelectorState(message)
                    else -> {
                        // Ignore all other events
                    }
                }
            }, {
                RemoteLog.e(TAG, it.message, it)
            })
            .also { compositeDisposable.add(it) }
    }

    /**
     * ArrayAdapter fills textViewTitle with each name. getView only adds the app's regular
     * typeface on top of that.
     */
    inner class PracticeClusterListAdapter(context: Context, practicesTitles: List<String>) :
        ArrayAdapter<String>(context, R.layout.view_practice_information_row, R.id.textViewTitle, practicesTitles) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            view.findViewById<TextView>(R.id.textViewTitle).typeface = appFont.regular
            return view
        }
    }

    inner class Adapter : StableIdAdapter<RecyclerView.ViewHolder>() {

        var list: List<PracticeSelectorPractice> = listOf()
            set(value) {
                field = value
                // Every assignment redraws all rows, including assigning the same list again.
                notifyDataSetChanged()
            }

        /**
         * Ids are tied to the row position rather than to the practice, so a row keeps its id even
         * when a new search puts a different practice there.
         */
        override fun getStringId(position: Int): String = position.toString()

        /**
         * All rows share a single view type, which is served by DataSearchViewHolder.
         */
        override fun getItemViewType(position: Int): Int = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return DataSearchViewHolder.create(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders of any other type are left unbound.
            if (holder is DataSearchViewHolder) {
                val practice = list[position]
                holder.setup(
                    DataSearchItem(
                        practice.code,
                        practice.name,
                        practice.city
                    ), this@PracticeSelectorFlowFragment
                )
                // onClick reads this tag to decide which practice a tapped row selects.
                holder.itemView.tag = practice
            }
        }

        override fun getItemCount(): Int = list.size
    }

    private fun initialLatLngBounds(
        initialCoordinates: PracticeSelectorCoordinates,
        initialCoordinateDelta: Double
    ): LatLngBounds {
        // Half the delta is applied on each side of the centre. For example, centre (59.0, 18.0)
        // with delta 0.2 gives southwest (58.9, 17.9) and northeast (59.1, 18.1). The same degree
        // delta is used for latitude and longitude.
        val delta = initialCoordinateDelta / 2
        return LatLngBounds(
            LatLng(
                initialCoordinates.lat - delta, initialCoordinates.lng - delta
            ),
            LatLng(
                initialCoordinates.lat + delta, initialCoordinates.lng + delta
            )
        )
    }

    companion object {
        private const val ARG_PARCEL = "parcel"

        /**
         * The step is stored under "step" and the content under ARG_PARCEL, which is the key the
         * content getter reads back.
         */
        fun newInstance(step: FlowStep, parcel: PracticeSelectorContent): PracticeSelectorFlowFragment {
            val fragment = PracticeSelectorFlowFragment()
            val args = Bundle()
            args.putParcelable("step", step)
            args.putParcelable(ARG_PARCEL, parcel)
            fragment.arguments = args
            return fragment
        }
    }
}
