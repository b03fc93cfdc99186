package se.caldevio.android.kotlin.tracker

/**
 * Carries a single funnel string, set once through the constructor.
 */
public class UkIdentityVerificationVerificationStart(public val ukFunnel: String) :
    StructuredEvent()
