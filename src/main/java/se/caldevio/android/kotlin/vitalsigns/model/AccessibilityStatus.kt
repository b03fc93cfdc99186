package se.caldevio.android.kotlin.vitalsigns.model

/**
 * Data class, so equality compares all five fields; preferredFontSize is non-null text.
 */
data class AccessibilityStatus (
    val voiceOverEnabled : Boolean,
    val closedCaptioningEnabled: Boolean,
    val invertColorsEnabled: Boolean,
    val reduceMotionEnabled: Boolean,
    val preferredFontSize: String
)
