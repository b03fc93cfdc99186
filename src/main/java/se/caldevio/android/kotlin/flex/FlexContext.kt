/*
 * Mutable holder for the current flow memory, reached through the view model.
 */
package se.caldevio.android.kotlin.flex

import se.caldevio.android.kotlin.flex.models.FlexMemory

data class FlexContext(var memory: FlexMemory? = null)
