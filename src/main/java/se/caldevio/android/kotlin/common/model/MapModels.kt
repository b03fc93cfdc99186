/*
 * Holds the zoom level that CenteredWithZoomLevel falls back to when none is given.
 */
package se.caldevio.android.kotlin.common.model

const val DEFAULT_ZOOM_LEVEL = 10.0
