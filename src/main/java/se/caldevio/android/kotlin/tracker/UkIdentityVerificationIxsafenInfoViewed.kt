package se.caldevio.android.kotlin.tracker

/**
 * Declares a StructuredEvent singleton that carries no fields or behaviour of its own.
 */
public object UkIdentityVerificationIxsafenInfoViewed :
    StructuredEvent()
