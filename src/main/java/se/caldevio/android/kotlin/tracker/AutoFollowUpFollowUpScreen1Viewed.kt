/*
 * Singleton StructuredEvent; every use refers to this one instance.
 */
package se.caldevio.android.kotlin.tracker

object AutoFollowUpFollowUpScreen1Viewed : StructuredEvent()
