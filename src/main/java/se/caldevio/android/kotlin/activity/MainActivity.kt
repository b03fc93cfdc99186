package se.caldevio.android.kotlin.activity

private const val NOTIFICATION_DIALOG_TAG = "NPDialog"

/**
 * Private top-level constants are file-scoped, so this TAG clashes with none elsewhere.
 */
private const val TAG = "MainActivity"
