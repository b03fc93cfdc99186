/*
 * Failure state; the activity returns its message as an error result.
 */
package se.caldevio.android.kotlin.payment

class CancelCreatingPaymentMethod(val message: String) : StripePIPaymentState()
