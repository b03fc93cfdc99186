/*
 * Converts stored log entries to the API's request form. The level name is lowercased and the
 * millisecond timestamp becomes a date-time string with a zone offset.
 */
@file:JvmName("LogBatchAPIKt")

package se.caldevio.android.kotlin.applogging.api

import se.caldevio.android.kotlin.applogging.LogsStorage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun LogsStorage.Log.toLogRequest() =
    LogBatchAPI.Log(
        this.level.name.lowercase(),
        this.message,
        this.loggerName,
        timeStampFormatter(this.timestamp)
    )

/**
 * A new formatter is built on each call in the device's default time zone. Locale.ENGLISH fixes
 * the digits and symbols regardless of device language.
 */
fun timeStampFormatter(timestamp: Long) =
    SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
        Locale.ENGLISH
    ).format(
        Date(timestamp)
    )
