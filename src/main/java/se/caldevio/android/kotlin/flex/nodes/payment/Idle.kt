/*
 * Idle payment state, a singleton with no data to carry.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

object Idle : PaymentState()
