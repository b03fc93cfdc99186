package se.caldevio.android.kotlin.tracker

/**
 * A StructuredEvent with no payload, declared as an object so there is one shared instance.
 */
public object UkIdentityVerificationHomeDetailsEntered :
    StructuredEvent()
