package se.caldevio.android.kotlin.vitalsigns.model

/**
 * Only level may be null; charging and powerSave always hold a value.
 */
data class BatteryStatus (
    val level : Float?,
    val charging: Boolean,
    val powerSave: Boolean)
