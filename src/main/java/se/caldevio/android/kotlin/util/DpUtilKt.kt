/*
 * Adds an Int.dpToPx extension that passes the value and context to DpUtil.pxFromDp.
 */
@file:JvmName("DpUtilKt")

package se.caldevio.android.kotlin.util

import android.content.Context

fun Int.dpToPx(context: Context): Int = DpUtil.pxFromDp(context, this)
