/*
 * Node pairing a flow id with the HTTP call for it.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.network.FlexHttpCall

class FlexFlowNode(
    id: String,
    val call: FlexHttpCall,
    val flowId: String
) : FlexNode(id)
