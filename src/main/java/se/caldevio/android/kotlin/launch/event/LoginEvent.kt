/*
 * Carries a State and optional title and message, default null.
 */
package se.caldevio.android.kotlin.launch.event

import se.caldevio.android.kotlin.event.State

class LoginEvent(val state: State, val title: String? = null, val message: String? = null)
