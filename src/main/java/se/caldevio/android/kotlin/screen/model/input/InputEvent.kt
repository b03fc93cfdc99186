package se.caldevio.android.kotlin.screen.model.input

/**
 * A value update of the screen input identified by [inputId].
 */
data class InputEvent(
    val inputId: String,
    val value: Any?,
    val isExclusive: Boolean,
    val isToggle: Boolean = false
)
