/*
 * Sealed root of the payment states, so a when over them can be exhaustive.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

sealed class PaymentState
