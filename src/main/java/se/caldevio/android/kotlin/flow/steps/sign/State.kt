/*
 * Lifecycle of a signing model, read by manager and fragment.
 */
package se.caldevio.android.kotlin.flow.steps.sign

enum class State {
    IDLE, LOADING, DONE, ERROR
}
