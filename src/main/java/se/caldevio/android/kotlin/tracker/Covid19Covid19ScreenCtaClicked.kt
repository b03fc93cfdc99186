/*
 * StructuredEvent singleton that carries no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object Covid19Covid19ScreenCtaClicked : StructuredEvent()
