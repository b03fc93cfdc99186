package com.stripe.android.payments.core.authentication

import android.annotation.SuppressLint
import android.content.Context
import com.stripe.android.core.exception.StripeException
import com.stripe.android.model.StripeIntent
import com.stripe.android.payments.core.analytics.ErrorReporter

/**
 * Loads the payment sheet authenticators reflectively when requested. If they can't be
 * loaded, the failure is reported and an empty map is returned.
 */
@SuppressLint("PrivateApi")
private fun paymentSheetAuthenticators(
    includePaymentSheetAuthenticators: Boolean,
    applicationContext: Context
): @JvmSuppressWildcards Map<Class<out StripeIntent.NextActionData>, PaymentAuthenticator<StripeIntent>> {
    return try {
        val paymentSheetAuthenticators = if (includePaymentSheetAuthenticators) {
            // Looked up by name at runtime; if the class is not on the classpath, the
            // ClassNotFoundException lands in the catch below.
            val paymentSheetAuthenticatorsClass = Class.forName("com.stripe.android.paymentsheet.PaymentSheetAuthenticators")
            // INSTANCE is a static field, so get takes null as the receiver.
            val paymentSheetAuthenticatorInstance = paymentSheetAuthenticatorsClass.getDeclaredField("INSTANCE").get(null)

            val getMethod = paymentSheetAuthenticatorInstance.javaClass.getDeclaredMethod("get")
            getMethod.invoke(paymentSheetAuthenticatorInstance)
        } else {
            emptyMap<Class<out StripeIntent.NextActionData>, PaymentAuthenticator<StripeIntent>>()
        }
        // Only the Map type is checked here; a non-map result throws and is caught.
        paymentSheetAuthenticators as Map<Class<out StripeIntent.NextActionData>, PaymentAuthenticator<StripeIntent>>
    } catch (e: Exception) {
        ErrorReporter.createFallbackInstance(applicationContext)
            .report(
                errorEvent = ErrorReporter.UnexpectedErrorEvent.PAYMENT_SHEET_AUTHENTICATORS_NOT_FOUND,
                stripeException = StripeException.create(e),
            )
        // Any failure means no payment sheet authenticators are registered.
        mapOf()
    }
}

/**
 * This file compiles to the class of the same name in Stripe's jar and comes first on the class
 * path, so it must also offer the accessor through which Stripe's DefaultPaymentAuthenticatorRegistry
 * reaches the private function above (its lazy paymentSheetAuthenticators calls it by this name).
 */
@JvmName("access\$paymentSheetAuthenticators")
fun accessPaymentSheetAuthenticators(
    includePaymentSheetAuthenticators: Boolean,
    applicationContext: Context
): Map<Class<out StripeIntent.NextActionData>, PaymentAuthenticator<StripeIntent>> =
    paymentSheetAuthenticators(includePaymentSheetAuthenticators, applicationContext)
