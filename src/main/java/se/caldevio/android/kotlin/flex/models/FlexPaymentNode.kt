/*
 * Payment node that holds a screen HTTP call and a completion navigation.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.network.FlexHttpCall

class FlexPaymentNode(
    id: String,
    val screenCall: FlexHttpCall,
    val completionNavigation: FlexNavigation
): FlexNode(id)
