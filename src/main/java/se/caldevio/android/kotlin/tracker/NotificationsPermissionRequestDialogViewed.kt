package se.caldevio.android.kotlin.tracker

/**
 * trigger and deviceId are both required non-null Strings.
 */
class NotificationsPermissionRequestDialogViewed(val trigger: String, val deviceId: String) : StructuredEvent()
