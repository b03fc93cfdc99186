/*
 * Holds a label and value pair read from JSON and carries it between Android components as a
 * Parcelable. from() checks both keys before construction, and Creator reads the strings back in
 * the order writeToParcel writes them.
 */
package se.caldevio.android.kotlin.userdetails.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class DisplayOption internal constructor(val displayValue: String, val value: String): Parcelable {

	internal constructor(data: JSONObject) : this(data.getString("display_value"), data.getString("value"))

	companion object {

		// Returns null unless both keys exist, so the getString calls in the JSONObject
		// constructor cannot throw for a missing key.
		fun from(json: JSONObject): DisplayOption? {
			return if (json.has("display_value") && json.has("value")) {
				DisplayOption(json)
			} else {
				null
			}
		}

		@JvmField val CREATOR: Parcelable.Creator<DisplayOption> = Creator()
	}
	class Creator : Parcelable.Creator<DisplayOption> {
		override fun createFromParcel(parcel: Parcel): DisplayOption {
			// Reads the display value first, then the value, which matches the order in
			// writeToParcel.
			return DisplayOption(parcel.readString()!!, parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<DisplayOption?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(displayValue)
		dest.writeString(value)
	}
}
