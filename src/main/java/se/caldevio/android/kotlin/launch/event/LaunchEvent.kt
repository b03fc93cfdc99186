/*
 * Pairs a State with startup data that may be null.
 */
package se.caldevio.android.kotlin.launch.event

import se.caldevio.android.kotlin.event.State
import se.caldevio.android.kotlin.launch.model.StartupData

class LaunchEvent(val state: State, val startupData: StartupData?)
