/*
 * Payment state under StripePaymentState that carries a text message.
 */
package se.caldevio.android.kotlin.payment

class Cancel(val message: String) : StripePaymentState()
