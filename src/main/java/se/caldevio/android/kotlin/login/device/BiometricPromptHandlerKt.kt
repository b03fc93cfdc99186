/*
 * Declares private keys for authentication error, failure and user-cancel outcomes, visible only
 * in this file.
 */
@file:JvmName("BiometricPromptHandlerKt")

package se.caldevio.android.kotlin.login.device

private const val AUTHENTICATION_ERROR = "authentication_error"
private const val AUTHENTICATION_FAILED = "authentication_failed"
private const val USER_CANCEL = "user_cancel"
