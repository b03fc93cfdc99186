/*
 * Extension checks and conversions on nullable strings, each accepting a null receiver. The ID
 * check normalizes the input, checks its length and digit format, then compares a Luhn checksum
 * with the final digit.
 */
package se.caldevio.android.kotlin.util

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.regex.Pattern

fun String?.isPhoneValid(): Boolean = !isNullOrEmpty() && length > 5

fun String?.nullOrEmpty(): Boolean = isNullOrEmpty() || equals("null", true)

fun String?.encodeUrl(): String? = if (this == null) null else try {
        URLEncoder.encode(this, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        null
    }


fun String?.isSwedishIdNumberValid(): Boolean {
    if (this == null) {
        return false
    }

    val format = Pattern.compile("^\\d{2}[01]\\d[0-3]\\d\\d{4}$")
    val ssnWithNoDashes = replace("-", "").replace("+", "") //Normalize; remove all dashes and plus signs

    // Only the twelve-digit form with century digits passes here, so a ten-digit entry fails.
    if (ssnWithNoDashes.length != 12) {
        return false
    }

    val shortSsnWithNoDashes = ssnWithNoDashes.substring(2) //Use ssn without century digits.

    val matcher = format.matcher(shortSsnWithNoDashes)

    if (!matcher.matches()) { //Check correct format
        return false
    }

    // The tenth digit of the short form is the check digit, and the loop below sums only the first
    // nine.
    val checkNumber = Integer.parseInt(shortSsnWithNoDashes.substring(9, 10))

    val luhnNumbers = IntArray(10)

    // Even positions are doubled and two-digit products folded, e.g. 7 doubles to 14 and folds to
    // 5; index 9 stays 0.
    for (i in 0..8) {
        val `val` = Integer.parseInt(shortSsnWithNoDashes.substring(i, i + 1))
        if (i % 2 != 0) {
            luhnNumbers[i] = if (`val` > 9) `val` % 10 + 1 else `val`
        } else {
            val number = `val` * 2

            luhnNumbers[i] = if (number > 9) number % 10 + 1 else number
        }
    }

    var luhn = 0

    for (number in luhnNumbers) {
        luhn += number
    }

    // A digit sum of 44 gives (10 - 4) % 10 = 6, while a sum ending in 0 gives 0.
    luhn = ((10 - luhn % 10) % 10) //Calculate luhn
    return luhn == checkNumber //Compare the calculated luhn with checkNumber.
}
