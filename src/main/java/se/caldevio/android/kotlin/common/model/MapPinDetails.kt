/*
 * Pairs a pin's attributed text with a navigation value in a plain mutable holder.
 */
package se.caldevio.android.kotlin.common.model

import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.flex.models.FlexNavigation

data class MapPinDetails(
    var attributedText: XMLAttributedText,
    var navigation: FlexNavigation,
)
