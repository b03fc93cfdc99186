package se.caldevio.android.kotlin.vitalsigns.model

/**
 * The network type is free-form text and may be null, so handle absence.
 */
data class NetworkStatus(
    val networkType : String?)
