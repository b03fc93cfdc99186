/*
 * Bundle key that storeData and restoreData share for the JSON-encoded HttpCall.
 */
@file:JvmName("SSOLoginImplKt")

package se.caldevio.android.kotlin.login.sso

internal const val HTTP_CALL_KEY = "sso_http_call"
