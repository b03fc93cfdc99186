/*
 * Single shared StructuredEvent instance that carries no extra fields.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelAppOpen : StructuredEvent()
