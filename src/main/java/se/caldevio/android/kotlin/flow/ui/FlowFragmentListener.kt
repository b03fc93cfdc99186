/*
 * Callbacks from a FlowFragment to its host about updates, readiness, resume and completion.
 */
package se.caldevio.android.kotlin.flow.ui

interface FlowFragmentListener {
    fun didUpdate(fragment: FlowFragment)
    fun didFinish(fragment: FlowFragment)
    fun didResume(fragment: FlowFragment)
    fun didChangeReady(fragment: FlowFragment)
}
