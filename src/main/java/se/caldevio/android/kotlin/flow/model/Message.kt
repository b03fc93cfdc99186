/*
 * Holds four required strings for a message, built from a JSON object by from and carried between
 * Android components through a Parcel. Parsing is all-or-nothing, and parceling writes and reads
 * the fields in one fixed order.
 */
package se.caldevio.android.kotlin.flow.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

import se.caldevio.android.kotlin.util.string

data class Message(
    val title: String,
    val message: String,
    val confirmText: String,
    val cancelText: String
) : Parcelable {

    companion object {
        /**
         * Returns null when json is null or when any of the four keys gives null from string, so a
         * partly filled Message is never built.
         */
        fun from(json: JSONObject?): Message? {
            json ?: return null
            return Message(
                title = json.string("title") ?: return null,
                message = json.string("message") ?: return null,
                confirmText = json.string("confirm_text") ?: return null,
                cancelText = json.string("cancel_text") ?: return null
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Message> = object : Parcelable.Creator<Message> {
            // Reads the fields in the order writeToParcel writes them. The !! calls rely on that
            // writer, which cannot write null because all four fields are non-null.
            override fun createFromParcel(parcel: Parcel): Message {
                return Message(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Message?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match createFromParcel, or the fields would be read back into the wrong
     * properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(confirmText)
        dest.writeString(cancelText)
    }
}
