/*
 * Holds a volume reading in which both current and maximum may be null.
 */
package se.caldevio.android.kotlin.vitalsigns.model

data class AudioStatus(
    val currentVolume : Int?,
    val maxVolume : Int?
)
