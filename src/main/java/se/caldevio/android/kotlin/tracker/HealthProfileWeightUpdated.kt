/*
 * A StructuredEvent object that carries no data of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileWeightUpdated : StructuredEvent()
