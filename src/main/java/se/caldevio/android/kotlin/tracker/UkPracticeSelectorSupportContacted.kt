package se.caldevio.android.kotlin.tracker

/**
 * A StructuredEvent object with no fields, so every reference points to one instance.
 */
public object UkPracticeSelectorSupportContacted :
    StructuredEvent()
