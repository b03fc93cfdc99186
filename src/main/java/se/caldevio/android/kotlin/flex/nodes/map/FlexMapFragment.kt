/*
 * Shows a Google map whose pins are grouped into clusters, plus an optional search bar and an
 * optional round button that centers the map on the user's location, all configured from flexData.
 * onCreateView inflates the binding, sets up the search bar and button, and asks for the map
 * asynchronously. Only when that map callback runs do googleMap, clusterManager and
 * clusterRenderer exist; the callback then adds the pins and places the camera. Marker, cluster
 * and map taps go through the injected click and details handlers, and selectedMarker carries the
 * current selection from one tap to the next. onNewNode swaps in a new map node's contents and
 * rebuilds everything, and the lifecycle overrides forward each event to the MapView.
 */
package se.caldevio.android.kotlin.flex.nodes.map

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager

import java.lang.reflect.ParameterizedType

import se.caldevio.android.R
import se.caldevio.android.databinding.FragmentFlexMapBinding
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexMapNode
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.flex.nodes.map.uiHandler.MarkerClickHandler
import se.caldevio.android.kotlin.flex.nodes.map.uiHandler.MarkerDetailsHandler
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.moveCamera
import se.caldevio.android.kotlin.util.setupCamera
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.util.image.ImageLoader

import org.koin.android.ext.android.inject

class FlexMapFragment : FlexFragment<FlexFragmentData.Map>(), GoogleMap.CancelableCallback {
    private var _binding: FragmentFlexMapBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, because _binding is null there.
     */
    private val binding get() = _binding!!
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Assigned only inside the getMapAsync callback, so setupPins and onNewNode throw
     * UninitializedPropertyAccessException if they run before the map is ready.
     */
    private lateinit var clusterManager: ClusterManager<MapPin>
    private lateinit var clusterRenderer: FlexMapClusterRenderer
    private val markerClickHandler by inject<MarkerClickHandler>()
    private val markerDetailsHandler by inject<MarkerDetailsHandler>()
    private val permissionsManager by inject<PermissionsManager>()
    private val imageLoader by inject<ImageLoader>()

    // Cache references for updating if needed
    private var googleMap: GoogleMap? = null
    /**
     * Null means no marker is selected; it is always replaced by whatever the click handler
     * returns.
     */
    private var selectedMarker: Marker? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The client is created on attach, so it already exists by the time the button or
        // setupCamera asks for a location.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFlexMapBinding.inflate(inflater, container, false)
        val view = binding.root

        val mapView = binding.mapView
        setupMap(mapView)
        setupSearch(view)

        // The MapView has to receive onCreate with the saved state; the getMapAsync callback
        // registered in setupMap runs later, once the map is ready, not inside setupMap.
        binding.mapView.onCreate(savedInstanceState)
        setupButton(view)

        return view
    }

    private fun setupSearch(view: View) {
        binding.flexMapSearchPlaceholder.typeface = appFont.regular
        binding.flexMapSearchPlaceholder.setTextColor(ColorReference.textSoft)

        val search = flexData.search
        // A missing search config and a disabled one both hide the search bar and leave it without
        // a click listener.
        if (search == null) {
            binding.flexMapSearch.gone()
            return
        }

        if (!search.enabled) {
            binding.flexMapSearch.gone()
            return
        }

        binding.flexMapSearchPlaceholder.text = search.placeholder

        binding.flexMapSearch.setOnClickListener {
            navigate(search.navigation)
        }
    }

    private fun centerMapToCurrentLocation() {
        // Only a GRANTED result acts; any other result leaves the camera where it is.
        permissionsManager.requestPermissions(activity, PermissionsManager.Permission.COARSE_LOCATION) { permissionResult ->
            if (permissionResult == PermissionsManager.PermissionResult.GRANTED) {
                // lastLocation can deliver null when no fix is known, and then nothing changes.
                fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                    location?.let {
                        // The my-location layer is turned on only after permission is granted and
                        // a location is found.
                        googleMap?.isMyLocationEnabled = true
                        googleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(it.latitude, it.longitude)))
                    }
                }
            }
        }
    }

    private fun setupMap(mapView: MapView) {
        mapView.getMapAsync { map ->
            googleMap = map

            clusterManager = ClusterManager(
                    context,
                    map
            )
            clusterRenderer = FlexMapClusterRenderer(requireContext(), map, appFont, clusterManager)
            clusterManager.renderer = clusterRenderer

            map.uiSettings.isMapToolbarEnabled = false

            map.uiSettings.isMyLocationButtonEnabled = false


            // Returning true tells the cluster manager the tap is consumed and its default marker
            // behavior is skipped; that happens only when the handler leaves no marker selected.
            clusterManager.setOnClusterItemClickListener { pin ->
                selectedMarker = markerClickHandler.onMarkerClick(selectedMarker, clusterRenderer.marker(pin))
                markerDetailsHandler.onMarkerClicked(selectedMarker, binding.markerDetailsContainer, binding.centerToUserLocation, this::navigate)
                selectedMarker == null
            }

            // A cluster tap clears the selection the same way a map tap does, and returning false
            // keeps the cluster manager's default cluster handling.
            clusterManager.setOnClusterClickListener {
                selectedMarker = markerClickHandler.onMapClick(selectedMarker)
                markerDetailsHandler.onMapClick(binding.markerDetailsContainer, binding.centerToUserLocation)
                return@setOnClusterClickListener false
            }

            // The cluster manager re-clusters the pins each time the camera stops moving.
            map.setOnCameraIdleListener(clusterManager)

            map.setOnMapClickListener {
                selectedMarker = markerClickHandler.onMapClick(selectedMarker)
                markerDetailsHandler.onMapClick(binding.markerDetailsContainer, binding.centerToUserLocation)
            }

            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.flex_map_style))

            // Pins are added before the camera is placed, so the camera move that follows can
            // trigger clustering through the idle listener.
            setupPins()
            setupCamera()
        }
    }

    private fun setupCamera() {
        val initialPosition = flexData.initialPosition
        if (initialPosition == null) {
            centerMapToCurrentLocation()
            // When pins is empty and no initial position is given, only the location lookup moves
            // the camera.
            // The location lookup above is asynchronous, so this jump to the first pin happens
            // first and a granted location fix moves the camera again later.
            flexData.pins.firstOrNull()?.let { googleMap?.moveCamera(it.coordinates) }
            return
        }
        // An explicit initial position takes precedence, and no location lookup happens then.
        googleMap?.setupCamera(initialPosition)
    }

    private fun setupButton(view: View) {
        // With no button config, the button is hidden and no click listener is set.
        val button = flexData.button ?: run {
            binding.centerToUserLocation.visibility = View.GONE
            return
        }

        imageLoader.load(binding.centerToUserLocationArrow, button.icon, button.iconSize)

        val backgroundColor = GradientDrawable()
        backgroundColor.shape = GradientDrawable.OVAL
        backgroundColor.setColor(ColorStateList.valueOf(button.backgroundColor.value))
        // The diameter is given in dp and converted to pixels, so the oval keeps the same physical
        // size on every screen density.
        val size = DpUtil.pxFromDp(view.context, button.diameter)
        backgroundColor.setSize(size, size)

        val colorStateList = ColorStateList.valueOf(button.highlightColor.value)

        // With a null mask, the ripple is clipped to the oval background, so the highlight stays
        // inside the circle.
        val ripple = RippleDrawable(colorStateList, backgroundColor, null)
        binding.centerToUserLocation.background = ripple

        binding.centerToUserLocation.setOnClickListener { centerMapToCurrentLocation() }
    }

    /**
     * This needs clusterManager to be set already; it only adds items and does not re-cluster, so
     * onNewNode calls cluster() itself afterwards.
     */
    fun setupPins() {
        for (pin in this.flexData.pins){
            clusterManager.addItem(pin)
        }
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The MapView is destroyed together with the view, before the binding is dropped.
        binding.mapView.onDestroy()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The safe call is needed because state can be saved after onDestroyView has already
        // cleared the binding.
        _binding?.mapView?.onSaveInstanceState(outState)
    }

    override fun onFinish() {
        // Do nothing
    }

    override fun onCancel() {
        // Do nothing
    }

    override fun onNewNode(node: FlexNode) {
        super.onNewNode(node)
        // A node of any other type is logged and ignored, so the map keeps its current contents.
        if(node !is FlexMapNode)  {
            RemoteLog.e(TAG, "Unwind action targets a node that has a different type")
            return
        }
        // Each of the four fields is overwritten, so a null search or button in the new node hides
        // that control when setupSearch and setupButton run below.
        flexData.pins = node.pins
        flexData.search = node.search
        flexData.initialPosition = node.initialPosition
        flexData.button = node.button

        // Items already in clusterManager are removed first, so only the new node's pins are
        // shown. Like setupCamera, this needs the map callback to have run first.
        clusterManager.clearItems()
        setupPins()
        clusterManager.cluster()
        setupCamera()
        // Search and button are rebuilt only while the fragment has a view; the pin and camera
        // steps above do not check this.
        view?.let { setupSearch(it) }
        view?.let { setupButton(it) }
    }

    companion object {
        /**
         * The data travels as a JSON string in the fragment arguments, which the framework keeps
         * when it recreates the fragment.
         */
        fun create(data: FlexFragmentData.Map): FlexMapFragment {
            val fragment = FlexMapFragment()
            val bundle = Bundle()
            // Serialize the data with the data type declared by the fragment class
            val type = (fragment::class.java.genericSuperclass as ParameterizedType).actualTypeArguments.first()
            bundle.putString("fragment_params", GsonInstance.default.toJson(data, type))
            fragment.arguments = bundle
            return fragment
        }
    }
}
