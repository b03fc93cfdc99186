/*
 * A StructuredEvent carrying a single string, articleTypeContentIdContentName, fixed at
 * construction.
 */
package se.caldevio.android.kotlin.tracker

class HealthInfoArticleViewed(
    val articleTypeContentIdContentName: String
) : StructuredEvent()
