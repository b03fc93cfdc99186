/*
 * Models the navigation outcomes a flex screen can ask for as a closed set of subtypes, each able
 * to carry an optional tracking event. The companion builds a Gson runtime type adapter factory
 * that reads a "type" field in the JSON to choose which subtype to build. Being sealed, the class
 * lets a Kotlin `when` over it be exhaustive without an else branch.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed class FlexNavigation {

    /**
     * Every subtype overrides this and defaults it to null, so callers can read the event without
     * checking which subtype they hold.
     */
    abstract val snowplowEvent: CustomStructuredEvent?

    data class Forward(
        val node: FlexNode,
        override val snowplowEvent: CustomStructuredEvent? = null
    ) : FlexNavigation()

    /**
     * The defaults of false and null apply when the object is built from Kotlin code.
     */
    data class Finish(
        val relaunch: Boolean = false,
        val urlToOpen: String? = null,
        override val snowplowEvent: CustomStructuredEvent? = null
    ) : FlexNavigation()

    data class Reference(
        val call: FlexHttpCall,
        override val snowplowEvent: CustomStructuredEvent? = null
    ) : FlexNavigation()

    data class Overlay(
        val overlay: FlexOverlay,
        override val snowplowEvent: CustomStructuredEvent? = null
    ) : FlexNavigation()

    data class Unwind(
        val destinationId: String,
        val destinationScreenAction: Action? = null,
        val destinationMemory: FlexMemory? = null,
        val destinationUpdate: DestinationUpdate? = null,
        override val snowplowEvent: CustomStructuredEvent? = null
    ) : FlexNavigation()

    /**
     * All four payload fields are nullable but have no defaults, so Kotlin callers must pass each
     * one explicitly.
     */
    data class Modal(
        val node: FlexNode?,
        val deferCall: FlexHttpCall?,
        val progressMap: FlexProgressMap?,
        val topRightButton: FlexTopRightButton?,
        override val snowplowEvent: CustomStructuredEvent? = null
    ) : FlexNavigation()

    /**
     * Each label string must match the "type" value in the JSON. A new subtype that is not
     * registered here has no label, so this factory cannot read it from or write it to JSON.
     */
    companion object {

        /**
         * To serialize from / to JSON
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<FlexNavigation> = RuntimeTypeAdapterFactory.of(
            FlexNavigation::class.java,
            "type"
        ).registerSubtype(Forward::class.java, "forward")
            .registerSubtype(Finish::class.java, "finish")
            .registerSubtype(Reference::class.java, "reference")
            .registerSubtype(Overlay::class.java, "overlay")
            .registerSubtype(Unwind::class.java, "unwind")
            .registerSubtype(Modal::class.java, "modal")
    }
}
