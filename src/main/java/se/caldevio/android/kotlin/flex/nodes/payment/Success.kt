/*
 * Success payment state, a singleton so any instance check matches.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

object Success : PaymentState()
