package se.caldevio.android.kotlin.vitalsigns.model

/**
 * Connectivity is free-form text and may be null, so handle absence.
 */
data class NetworkStatus(
    val connectivity : String?)
