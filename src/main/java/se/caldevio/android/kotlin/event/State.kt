/*
 * Names five states, from idle and loading to ready and error.
 */
package se.caldevio.android.kotlin.event

enum class State {
    IDLE,
    LOADING,
    READY,
    ERROR,
    BANKID_NOT_INSTALLED
}
