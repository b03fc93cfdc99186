/*
 * One schedule day with its optional screen, tracking event and components.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import java.io.Serializable

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Serializable, and the event defaults to null so Kotlin callers can leave it out.
 */
data class FlexScheduleDay(
    val title: String,
    val screen: Screen?,
    val snowplowEvent: CustomStructuredEvent? = null,
    val components: List<FlexDayComponent>
) : Serializable
