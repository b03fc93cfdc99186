package se.caldevio.android.kotlin.tracker

/**
 * Declares a StructuredEvent singleton that carries no data fields at all.
 */
public object UkPracticeSelectorTryLiviPrivateClicked :
    StructuredEvent()
