/*
 * Payment state under StripePaymentState that wraps a StripeCardResult value.
 */
package se.caldevio.android.kotlin.payment

import se.caldevio.android.kotlin.payment.model.StripeCardResult

class Done(val cardResult: StripeCardResult) : StripePaymentState()
