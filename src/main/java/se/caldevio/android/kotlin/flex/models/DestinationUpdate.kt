/*
 * Wraps the single FlexNode that a destination update carries.
 */
package se.caldevio.android.kotlin.flex.models

data class DestinationUpdate(
    val node: FlexNode,
)
