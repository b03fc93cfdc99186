/*
 * Field-free StructuredEvent object, used as one shared instance throughout.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelUserAccountCreated : StructuredEvent()
