package se.caldevio.android.kotlin.flex

/**
 * Private, so only this file can use this tag.
 */
private const val TAG_DIALOG_ERROR = "flex_dialog_error"
