package se.caldevio.android.kotlin.tracker

/**
 * Pairs a funnel string with a string for the view the practice was selected from.
 */
public class UkPracticeSelectorPracticeSelectorCompleted(
    public val ukFunnel: String,
    public val theViewPracticeWasSelectedFrom: String
) : StructuredEvent()
