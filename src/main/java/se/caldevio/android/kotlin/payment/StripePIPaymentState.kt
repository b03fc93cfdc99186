package se.caldevio.android.kotlin.payment

/**
 * Sealed, so every state subclass must be declared in this module and package.
 */
sealed class StripePIPaymentState
