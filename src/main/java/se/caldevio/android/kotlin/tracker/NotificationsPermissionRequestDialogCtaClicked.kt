package se.caldevio.android.kotlin.tracker

/**
 * Both ctaClicked and deviceId must be given as non-null Strings.
 */
class NotificationsPermissionRequestDialogCtaClicked(val ctaClicked: String, val deviceId: String) : StructuredEvent()
