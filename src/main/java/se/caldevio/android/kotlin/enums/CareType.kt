/*
 * Maps numeric care-type codes, given as an Int, a numeric String or a Uri query parameter, to a
 * CareType, and returns null for anything unrecognised.
 */
package se.caldevio.android.kotlin.enums

import android.net.Uri

enum class CareType constructor(val value: Int) {
    PRIMARY(1),
    NURSE(2),
    PSYCHOLOGY(3),
    REGULAR_CARE(1);


    companion object {

        fun parse(value: Any?): CareType? = when (value) {
            is String -> get(value)
            is Int -> get(value)
            else -> null
        }

        fun parseFrom(uri: Uri, key: String): CareType? {
            val type = CareType.parse(uri.getQueryParameter(key))
            return if (type != null)
                type
            else
                null
        }

        /**
         * REGULAR_CARE shares value 1 but has no branch, so get(1) gives PRIMARY and REGULAR_CARE
         * is never returned.
         */
        fun get(value: Int): CareType? = when (value) {
            PRIMARY.value -> PRIMARY

            NURSE.value -> NURSE

            PSYCHOLOGY.value -> PSYCHOLOGY

            else -> null
        }

        fun get(value: String?): CareType? {

            if (value == null) return null

            // Non-numeric text such as "x" throws on toInt and yields null, while "2" gives NURSE.
            return try {
                get(value.toInt())
            } catch (e: Exception) {
                null
            }
        }
    }
}
