/*
 * StructuredEvent subclass holding a single covid19ScreenName string.
 */
package se.caldevio.android.kotlin.tracker

class Covid19Covid19ScreenViewed(
    val covid19ScreenName: String
) : StructuredEvent()
