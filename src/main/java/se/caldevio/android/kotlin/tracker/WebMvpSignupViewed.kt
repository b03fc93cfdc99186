package se.caldevio.android.kotlin.tracker

/**
 * One shared StructuredEvent instance with nothing beyond what its supertype provides.
 */
public object WebMvpSignupViewed : StructuredEvent()
