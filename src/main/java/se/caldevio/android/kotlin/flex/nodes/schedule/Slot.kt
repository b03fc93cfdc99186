package se.caldevio.android.kotlin.flex.nodes.schedule

import se.caldevio.android.kotlin.flex.models.FlexNavigation

/**
 * Schedule slot data.
 */
data class Slot(val text: String, val navigation: FlexNavigation)
