package se.caldevio.android.kotlin.vitalsigns.model

/**
 * Only bluetoothGranted is nullable; every other permission flag always holds a value.
 */
data class PermissionStatus (
    val notificationPermissionGranted : Boolean,
    val canUseCamera: Boolean,
    val canChangeAudioSettings: Boolean,
    val canRecordAudio: Boolean,
    val bluetoothGranted: Boolean?)
