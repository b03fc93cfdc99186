package se.caldevio.android.kotlin.tracker

/**
 * A singleton StructuredEvent that carries no data and is referenced directly by its name.
 */
public object WebMvpSymptomFormStarted : StructuredEvent()
