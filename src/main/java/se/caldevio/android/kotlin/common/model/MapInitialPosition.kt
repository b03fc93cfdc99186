package se.caldevio.android.kotlin.common.model

import se.caldevio.android.utils.RuntimeTypeAdapterFactory

/**
 * The initial position used to show a certain area of the map.
 */
sealed class MapInitialPosition {

    /**
     * Indicates that the map should be centered on the provided
     * coordinates with the given zoom level.
     * @param coordinates the central point of the map.
     * @param zoomLevel the zoom level used.
     */
    data class CenteredWithZoomLevel(
        val coordinates: MapCoordinates,
        val zoomLevel: Double = DEFAULT_ZOOM_LEVEL,
    ) : MapInitialPosition()

    /**
     * Indicates that the map should be fit to a certain set of coordinates.
     * @param coordinates the set of coordinates to fit to in the map.
     */
    data class FitToCoordinates(
        val coordinates: List<MapCoordinates>,
    ) : MapInitialPosition()

    companion object {

        /**
         * Gson picks the subclass from the JSON "type" field: "centered_with_zoom_level" or
         * "fit_to_coordinates". A new subclass must be registered here, or JSON carrying its type
         * cannot be read. Changing a label breaks existing payloads.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<MapInitialPosition> {
            return RuntimeTypeAdapterFactory
                .of(MapInitialPosition::class.java, "type")
                .registerSubtype(CenteredWithZoomLevel::class.java, "centered_with_zoom_level")
                .registerSubtype(FitToCoordinates::class.java, "fit_to_coordinates")
        }
    }
}
