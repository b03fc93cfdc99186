/*
 * Keeps the String isChild private, readable only through the isChild() method.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsPrescriptionViewed(private val isChild: String) : StructuredEvent() {
    fun isChild() : String {
        return isChild
    }}
