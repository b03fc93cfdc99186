/*
 * Holds a node to show later as a modal, with an optional progress map and top-right button that
 * default to null.
 */
package se.caldevio.android.kotlin.flex.modal

import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.flex.models.FlexProgressMap
import se.caldevio.android.kotlin.flex.models.FlexTopRightButton

data class FlexDeferredModal(
    val node: FlexNode,
    val progressMap: FlexProgressMap? = null,
    val topRightButton: FlexTopRightButton? = null,
)
