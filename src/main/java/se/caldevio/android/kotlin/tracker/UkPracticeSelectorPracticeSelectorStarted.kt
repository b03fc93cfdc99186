package se.caldevio.android.kotlin.tracker

/**
 * Carries one funnel string, matching the first field of the completed event.
 */
public class UkPracticeSelectorPracticeSelectorStarted(public val ukFunnel: String) :
    StructuredEvent()
