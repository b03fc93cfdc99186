package se.caldevio.android.kotlin.tracker

/**
 * Holds the search phrase and list view as strings, while the result count is a Double.
 */
public class UkPracticeSelectorPracticeResultsViewed(
    public val searchPhrase: String,
    public val listView: String,
    public val numberOfSearchResults: Double
) : StructuredEvent()
