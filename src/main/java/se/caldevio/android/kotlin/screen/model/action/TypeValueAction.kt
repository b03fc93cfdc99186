/*
 * Sealed Action subtype. Its direct subclasses must sit in this module and package.
 */
package se.caldevio.android.kotlin.screen.model.action

sealed class TypeValueAction : Action()
