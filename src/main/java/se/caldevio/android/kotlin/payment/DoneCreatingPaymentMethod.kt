/*
 * Success state holding the created method's result, which the activity returns with RESULT_OK.
 */
package se.caldevio.android.kotlin.payment

import se.caldevio.android.kotlin.payment.model.StripePIPaymentMethodResult

class DoneCreatingPaymentMethod(val stripePIPaymentMethodResult : StripePIPaymentMethodResult) : StripePIPaymentState()
