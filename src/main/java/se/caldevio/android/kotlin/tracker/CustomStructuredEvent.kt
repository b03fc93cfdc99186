/*
 * Holds an event's category and action, an optional label and property, and an optional numeric
 * value, and converts it from JSON and to and from Android Parcels. The two from functions build
 * instances with Gson; an org.json object is first converted to a Gson tree. Creator rebuilds an
 * instance from a Parcel by reading the fields in exactly the order writeToParcel writes them. An
 * int flag written before the value marks whether a double follows.
 */
package se.caldevio.android.kotlin.tracker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import org.json.JSONObject
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.util.toGson

data class CustomStructuredEvent(
        val category: String = "",
        val action: String = "",
        val label: String? = null,
        val property: String? = null,
        var value: Double? = null) : Parcelable {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CustomStructuredEvent> = Creator()

        /**
         * Returns null when the input is null, because the safe call passes null on to the Gson
         * overload.
         */
        fun from(jsonObject: JSONObject?): CustomStructuredEvent? = from(jsonObject?.toGson)

        fun from(jsonObject: JsonObject?): CustomStructuredEvent? {
            return jsonObject?.let { GsonInstance.default.fromJson(jsonObject, CustomStructuredEvent::class.java) }
        }
    }

    class Creator : Parcelable.Creator<CustomStructuredEvent> {
        override fun createFromParcel(`in`: Parcel): CustomStructuredEvent {
            // The reads must follow writeToParcel's order. A flag of 0 gives a null value and no
            // double is read, while 1 is followed by the double.
            return CustomStructuredEvent(`in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else `in`.readDouble())
        }

        override fun newArray(size: Int): Array<CustomStructuredEvent?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This sets value on this same instance instead of copying it, so every holder of the object
     * sees the change; it returns this so calls can be chained.
     */
    fun withValue(value: Double): CustomStructuredEvent {
        this.value = value
        return this
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(category)
            writeString(action)
            writeString(label)
            writeString(property)
            // A null value is written as the single int 0; otherwise 1 and then the double are
            // written.
            if (value == null) writeInt(0) else {
                writeInt(1)
                writeDouble(value!!)
            }
        }
    }
}
