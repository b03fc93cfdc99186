/*
 * Holds a text pattern with its symbol, an optional character filter regex and an optional hint.
 * from() builds it from JSON, and the Parcel methods carry it between Android components.
 */
package se.caldevio.android.kotlin.util

import android.os.Parcelable
import org.json.JSONObject

data class TextPattern(val pattern: String, val symbol: String, val characterFilterRegex: String?, val hint: String?) : android.os.Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the reads in createFromParcel, which take the four strings back
     * in the same sequence.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeString(pattern)
        dest.writeString(symbol)
        dest.writeString(characterFilterRegex)
        dest.writeString(hint)
    }

    companion object {
        fun from(jsonObject: JSONObject?): TextPattern? {
            if (jsonObject == null) {
                return null
            }

            // If string() gives null for pattern or symbol, the whole object is rejected with
            // null, while the filter regex and hint may be absent.
            val pattern = jsonObject.string("pattern") ?: return null
            val symbol = jsonObject.string("symbol") ?: return null
            val characterFilterRegex = jsonObject.string("character_filter_regex")
            val hint = jsonObject.string("hint")

            return TextPattern(pattern, symbol, characterFilterRegex, hint)
        }
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextPattern> {
            override fun createFromParcel(`in`: android.os.Parcel): TextPattern {
                // The first two strings are asserted non-null, matching the non-null pattern and
                // symbol written first.
                return TextPattern(`in`.readString()!!, `in`.readString()!!, `in`.readString(), `in`.readString())
            }

            override fun newArray(size: Int): Array<TextPattern?> {
                return arrayOfNulls(size)
            }
        }
    }
}
