/*
 * Models the stages of creating a Stripe card source: in progress, finished with an optional card
 * result, or cancelled with a message.
 */
package se.caldevio.android.kotlin.payment

import se.caldevio.android.kotlin.payment.model.StripeCardResult

internal sealed class StripePaymentState

internal object CreatingSource : StripePaymentState()

internal class Done(val stripeCardResult: StripeCardResult?) : StripePaymentState()

internal class Cancel(val message: String) : StripePaymentState()
