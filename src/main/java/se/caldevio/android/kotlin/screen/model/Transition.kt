/*
 * Wraps the one DiffAnimation that describes a screen transition.
 */
package se.caldevio.android.kotlin.screen.model

import androidx.annotation.Keep

@Keep
data class Transition(
    val diffAnimation: DiffAnimation
)
