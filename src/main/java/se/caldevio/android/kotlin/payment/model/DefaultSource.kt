/*
 * Pairs a source id with a flag saying threeDSecure is required.
 */
package se.caldevio.android.kotlin.payment.model

data class DefaultSource(val id: String, val threeDSecureRequired : Boolean)
