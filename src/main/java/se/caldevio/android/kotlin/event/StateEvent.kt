/*
 * Carries a nested State enum, separate from the top-level State enum, plus an optional error
 * message.
 */
package se.caldevio.android.kotlin.event

open class StateEvent {

    enum class State {
        IDLE,
        LOADING,
        SUCCESS,
        ERROR
    }

    val state: State
    var errorMessage: String? = null

    constructor(state: State) {
        this.state = state
    }

    constructor(state: State, errorMessage: String?) {
        this.state = state
        this.errorMessage = errorMessage
    }

    /**
     * Copies only the state and not the error message; a null event gives IDLE.
     */
    constructor(event: StateEvent?) {
        state = event?.state ?: State.IDLE
    }

    fun isLoading(): Boolean {
        return state == State.LOADING
    }

    fun success(): Boolean {
        return state == State.SUCCESS
    }
}
