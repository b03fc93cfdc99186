package se.caldevio.android.kotlin.vitalsigns.model

/**
 * Only bluetoothConnect is nullable; every other permission flag always holds a value.
 */
data class PermissionStatus (
    val notifications : Boolean,
    val camera: Boolean,
    val audio: Boolean,
    val microphone: Boolean,
    val bluetoothConnect: Boolean?)
