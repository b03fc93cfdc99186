/*
 * Declares a stateless singleton event that carries no fields at all.
 */
package se.caldevio.android.kotlin.tracker

object SettingsSupportViewed : StructuredEvent()
