/*
 * Stateless singleton posted while the payment method request runs.
 */
package se.caldevio.android.kotlin.payment

object CreatingPaymentMethod : StripePIPaymentState()
