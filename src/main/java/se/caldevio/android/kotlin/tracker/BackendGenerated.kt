/*
 * StructuredEvent with category, eventName and label required, plus nullable property and value.
 */
package se.caldevio.android.kotlin.tracker

class BackendGenerated(
    val category: String,
    val eventName: String,
    val label: String,
    val property: String?,
    val value: Double?
) : StructuredEvent()
