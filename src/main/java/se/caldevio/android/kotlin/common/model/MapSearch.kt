/*
 * Holds the placeholder text, navigation and enabled flag for map search.
 */
package se.caldevio.android.kotlin.common.model

import se.caldevio.android.kotlin.flex.models.FlexNavigation

data class MapSearch(
    var placeholder: String,
    var navigation: FlexNavigation,
    var enabled: Boolean,
)
