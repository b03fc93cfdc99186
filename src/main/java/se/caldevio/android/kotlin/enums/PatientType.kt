/*
 * Matches exact lowercase strings to a PatientType, so "Adult" or null gives null.
 */
package se.caldevio.android.kotlin.enums

enum class PatientType(val value: String) {
    ADULT("adult"),
    CHILD("child");

    companion object {
        fun get(value: String?): PatientType? = when (value) {
            ADULT.value -> ADULT

            CHILD.value -> CHILD

            else -> null
        }
    }
}
