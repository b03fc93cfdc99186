/*
 * Single shared value meaning that the step shows no primary action button.
 */
package se.caldevio.android.kotlin.flow.steps

object PrimaryActionNone : PrimaryActionStyle()
