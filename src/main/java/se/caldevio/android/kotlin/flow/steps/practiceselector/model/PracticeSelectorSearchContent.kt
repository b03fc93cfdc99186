/*
 * Parses the search settings of the practice selector step from JSON: a resource string,
 * placeholder and empty-state texts, minimum and maximum character counts, and a regex string.
 * from returns null as soon as any of the six fields cannot be read, so callers get either a
 * complete object or nothing. The same six values travel through a Parcel in a fixed order that
 * writeToParcel and Creator must share.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

import se.caldevio.android.kotlin.util.int_
import se.caldevio.android.kotlin.util.string

data class PracticeSelectorSearchContent(
        val resource: String,
        val placeholderText: String,
        val emptyText: String,
        val minimumCharacters: Int,
        val maximumCharacters: Int,
        val regex: String
) : Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PracticeSelectorSearchContent> = Creator()

        fun from(json: JSONObject): PracticeSelectorSearchContent? {
            val resource = json.string("resource") ?: return null
            val placeholderText = json.string("placeholder_text") ?: return null
            val emptyText = json.string("empty_text") ?: return null
            // int_ is checked the same way as string: a null result for either count drops the
            // whole content. No check compares the minimum with the maximum.
            val minimumCharacters = int_(json, "minimum_characters") ?: return null
            val maximumCharacters = int_(json, "maximum_characters") ?: return null
            val regex = json.string("regex") ?: return null
            return PracticeSelectorSearchContent(
                    resource,
                    placeholderText,
                    emptyText,
                    minimumCharacters,
                    maximumCharacters,
                    regex
            )
        }
    }

    /**
     * This field order is the parcel layout. Any change or new field needs the same change in
     * Creator.createFromParcel, or strings and ints are read into the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resource)
        dest.writeString(placeholderText)
        dest.writeString(emptyText)
        dest.writeInt(minimumCharacters)
        dest.writeInt(maximumCharacters)
        dest.writeString(regex)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PracticeSelectorSearchContent> {
        override fun createFromParcel(parcel: Parcel): PracticeSelectorSearchContent {
            // Reads three strings, two ints and a final string, matching the order in
            // writeToParcel.
            return PracticeSelectorSearchContent(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PracticeSelectorSearchContent?> {
            return arrayOfNulls(size)
        }
    }
}
