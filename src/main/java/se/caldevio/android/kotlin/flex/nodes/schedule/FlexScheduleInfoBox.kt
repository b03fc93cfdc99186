/*
 * A day component with attributed text and a remote image to show.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.screen.model.RemoteImage

data class FlexScheduleInfoBox(val text: XMLAttributedText, val image: RemoteImage) : FlexDayComponent
