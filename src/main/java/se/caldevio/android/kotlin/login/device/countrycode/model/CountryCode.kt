/*
 * Immutable pair of a country's display name and its dialling code digits, kept without a plus
 * sign.
 */
package se.caldevio.android.kotlin.login.device.countrycode.model

data class CountryCode(
    val country: String,
    val code: String
)
