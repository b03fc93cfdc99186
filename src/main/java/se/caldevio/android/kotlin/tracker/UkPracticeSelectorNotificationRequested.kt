package se.caldevio.android.kotlin.tracker

/**
 * Declares a StructuredEvent with no fields as an object, so only one instance exists.
 */
public object UkPracticeSelectorNotificationRequested : StructuredEvent()
