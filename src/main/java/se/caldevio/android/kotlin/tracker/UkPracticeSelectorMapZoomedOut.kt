package se.caldevio.android.kotlin.tracker

/**
 * A singleton StructuredEvent with no data, shaped the same way as the zoomed-in object.
 */
public object UkPracticeSelectorMapZoomedOut : StructuredEvent()
