/*
 * Adds a JSONObject string lookup that returns null for absent keys.
 */
@file:JvmName("ScreenPartKt")

package se.caldevio.android.kotlin.screen.model

import org.json.JSONObject

fun JSONObject.getStringOrNull(name: String): String? = if (has(name)) getString(name) else null
