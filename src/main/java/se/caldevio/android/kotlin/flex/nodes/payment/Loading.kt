/*
 * Payment state marking work in progress, flagged as blocking or not.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

/**
 * As a data class, two Loading values are equal when their blocking flags match.
 */
data class Loading(val blocking: Boolean) : PaymentState()
