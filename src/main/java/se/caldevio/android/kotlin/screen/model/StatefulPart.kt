/*
 * Contract for parts whose state, keyed by stateId, is reported to a Listener.
 */
package se.caldevio.android.kotlin.screen.model

interface StatefulPart {

    val stateId: String

    var state: Any?

    var listener: Listener?

    interface Listener {
        fun updateState(id: String, state: Any?)
    }
}
