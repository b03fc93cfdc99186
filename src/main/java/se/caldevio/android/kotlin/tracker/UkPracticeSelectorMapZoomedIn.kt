package se.caldevio.android.kotlin.tracker

/**
 * A StructuredEvent object with no payload, referenced by its name rather than constructed with
 * arguments.
 */
public object UkPracticeSelectorMapZoomedIn : StructuredEvent()
