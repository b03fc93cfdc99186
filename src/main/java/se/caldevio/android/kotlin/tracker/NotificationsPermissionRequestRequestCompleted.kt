/*
 * StructuredEvent subtype carrying two Strings, result and deviceId, fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class NotificationsPermissionRequestRequestCompleted(val result: String, val deviceId: String) : StructuredEvent()
