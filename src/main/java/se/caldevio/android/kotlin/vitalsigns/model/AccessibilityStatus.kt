package se.caldevio.android.kotlin.vitalsigns.model

/**
 * Data class, so equality compares all five fields; textScalingFactor is non-null text.
 */
data class AccessibilityStatus (
    val talkback : Boolean,
    val captioning: Boolean,
    val textScalingFactor: String,
    val colorModeInverted: Boolean,
    val reduceMotion: Boolean
)
