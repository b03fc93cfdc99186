/*
 * Stateless singleton payment state under StripePaymentState, carrying no data.
 */
package se.caldevio.android.kotlin.payment

object CreatingSource : StripePaymentState()
