/*
 * Screen node with an optional HTTP call and an optional screen; only id reaches FlexNode.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.screen.model.Screen

class FlexScreenNode(
    id: String,
    val call: FlexHttpCall?,
    val screen: Screen? = null
) : FlexNode(id)
