/*
 * Day components are decoded polymorphically by Gson from a "type" field in the JSON.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed interface FlexDayComponent {
    companion object {
        /**
         * Returns a new factory on each call; "info_box" maps to FlexScheduleInfoBox and "hour" to
         * FlexScheduleHour, and the factory has to be registered with Gson for these to decode.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<FlexDayComponent> = RuntimeTypeAdapterFactory
            .of(FlexDayComponent::class.java, "type")
            .registerSubtype(FlexScheduleInfoBox::class.java, "info_box")
            .registerSubtype(FlexScheduleHour::class.java, "hour")
    }
}
