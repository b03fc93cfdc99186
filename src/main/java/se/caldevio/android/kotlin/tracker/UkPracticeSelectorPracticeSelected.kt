package se.caldevio.android.kotlin.tracker

/**
 * Wraps the practice's source in one immutable public string property.
 */
public class UkPracticeSelectorPracticeSelected(public val theSourceOfThePractice: String) :
    StructuredEvent()
