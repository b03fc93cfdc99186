/*
 * Sealed root of the primary action styles FlowStep.actionStyle chooses from, so a when over it
 * can be exhaustive.
 */
package se.caldevio.android.kotlin.flow.steps

sealed class PrimaryActionStyle
