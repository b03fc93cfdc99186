package se.caldevio.android.kotlin.tracker

/**
 * triggerSource and deviceId are both required non-null Strings.
 */
class NotificationsPermissionRequestDialogViewed(val triggerSource: String, val deviceId: String) : StructuredEvent()
