/*
 * Declares a singleton StructuredEvent with no properties, so one shared instance covers every
 * use.
 */
package se.caldevio.android.kotlin.tracker

object SettingsFaqViewed : StructuredEvent()
