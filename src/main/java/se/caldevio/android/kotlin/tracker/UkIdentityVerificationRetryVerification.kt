package se.caldevio.android.kotlin.tracker

/**
 * One shared StructuredEvent instance with no constructor arguments or fields.
 */
public object UkIdentityVerificationRetryVerification :
    StructuredEvent()
