package se.caldevio.android.kotlin.tracker

/**
 * An object singleton subclassing StructuredEvent, with no properties for callers to supply.
 */
public object UkIdentityVerificationPersonalDetailsEntered :
    StructuredEvent()
