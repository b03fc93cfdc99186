/*
 * Declares a class with no fields or members, so its instances carry nothing beyond their type.
 */
package se.caldevio.android.kotlin.flow.event

class FlowStepPrimaryActionEvent
