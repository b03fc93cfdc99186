package se.caldevio.android.kotlin.tracker

/**
 * A StructuredEvent singleton with no payload, and no constructor parameters or properties.
 */
public object WebMvpErRecommendationViewed : StructuredEvent()
