/*
 * Map node in which every field except the id has a default, so a node may have no pins, search,
 * initial position or button.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.model.MapCircularButton
import se.caldevio.android.kotlin.common.model.MapInitialPosition
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.common.model.MapSearch

class FlexMapNode(
    id: String,
    val pins: List<MapPin> = emptyList(),
    val search: MapSearch? = null,
    val initialPosition: MapInitialPosition? = null,
    val button: MapCircularButton? = null,
) : FlexNode(id)
