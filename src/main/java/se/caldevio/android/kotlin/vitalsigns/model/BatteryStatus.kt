package se.caldevio.android.kotlin.vitalsigns.model

/**
 * Only level may be null; charging and lowPowerMode always hold a value.
 */
data class BatteryStatus (
    val level : Float?,
    val charging: Boolean,
    val lowPowerMode: Boolean)
