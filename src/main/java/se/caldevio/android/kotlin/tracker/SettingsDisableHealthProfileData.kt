/*
 * Declares a singleton StructuredEvent without properties, used as one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object SettingsDisableHealthProfileData : StructuredEvent()
