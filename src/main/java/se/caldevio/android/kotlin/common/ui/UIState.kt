/*
 * Screen states: loading, idle, or an error with optional title, message and button text.
 */
package se.caldevio.android.kotlin.common.ui

sealed class UIState {
    object Loading : UIState()

    data class Error(
        val title: String? = null,
        val message: String? = null,
        val buttonText: String? = null,
    ) : UIState()

    object Idle : UIState()
}
