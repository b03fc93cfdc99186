package se.caldevio.android.kotlin.tracker

/**
 * Both cta and deviceId must be given as non-null Strings.
 */
class NotificationsPermissionRequestDialogCtaClicked(val cta: String, val deviceId: String) : StructuredEvent()
