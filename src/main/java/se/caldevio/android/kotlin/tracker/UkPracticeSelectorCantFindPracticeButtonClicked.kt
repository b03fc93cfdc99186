package se.caldevio.android.kotlin.tracker

/**
 * Keeps the search field's text as one read-only public string property.
 */
public class UkPracticeSelectorCantFindPracticeButtonClicked(
    public val dataEnteredIntoTheSearchField: String
) : StructuredEvent()
