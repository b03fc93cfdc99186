package se.caldevio.android.kotlin.tracker

/**
 * An object declaration subclassing StructuredEvent with no fields of its own.
 */
public object WebMvpSummaryViewed : StructuredEvent()
