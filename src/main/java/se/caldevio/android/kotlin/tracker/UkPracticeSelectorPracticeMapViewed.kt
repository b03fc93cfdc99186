package se.caldevio.android.kotlin.tracker

/**
 * Stores the number of results shown on the map as a String rather than a number.
 */
public class UkPracticeSelectorPracticeMapViewed(
    public val theNumberOfResultsShowingOnTheMap: String
) : StructuredEvent()
