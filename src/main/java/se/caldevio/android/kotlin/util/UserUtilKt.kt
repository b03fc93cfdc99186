/*
 * Declares only a private log tag, visible within this file alone.
 */
@file:JvmName("UserUtilKt")

package se.caldevio.android.kotlin.util

private const val TAG = "UserUtil"
