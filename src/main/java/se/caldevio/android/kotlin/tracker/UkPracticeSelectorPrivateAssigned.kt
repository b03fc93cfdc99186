package se.caldevio.android.kotlin.tracker

/**
 * A singleton StructuredEvent with no payload, used by reference rather than by construction.
 */
public object UkPracticeSelectorPrivateAssigned :
    StructuredEvent()
