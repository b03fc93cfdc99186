/*
 * Makes the three phone-registration fields Parcelable by writing them as strings and reading them
 * back in the same order.
 */
package se.caldevio.android.kotlin.devicerecovery

import android.os.Parcel
import android.os.Parcelable

class DeviceRegister(val authCode: String, val countryCode: String, val phoneNumber: String) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(authCode)
		dest.writeString(countryCode)
		dest.writeString(phoneNumber)
	}

	class Creator : Parcelable.Creator<DeviceRegister> {
		override fun createFromParcel(parcel: Parcel): DeviceRegister {
			// Reads must follow the order writeToParcel wrote; a null string throws on the
			// non-null assertion.
			return DeviceRegister(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<DeviceRegister?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		/**
		 * JvmField exposes CREATOR as a static field, the form Android looks up when unparceling.
		 */
		@JvmField
        val CREATOR: Parcelable.Creator<DeviceRegister> = Creator()
	}
}
