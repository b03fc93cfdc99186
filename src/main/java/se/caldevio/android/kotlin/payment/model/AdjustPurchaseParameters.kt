/*
 * Holds a purchase's revenue and currency, both kept as strings.
 */
package se.caldevio.android.kotlin.payment.model

data class AdjustPurchaseParameters(val revenue : String, val currency : String)
