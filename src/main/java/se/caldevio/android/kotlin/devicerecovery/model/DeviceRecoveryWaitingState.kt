/*
 * Carries a recovery status and an optional server message as an Android Parcelable. The status
 * travels as its enum name and is rebuilt with valueOf, so reads must follow the write order of
 * status, then message.
 */
package se.caldevio.android.kotlin.devicerecovery.model

import android.os.Parcel
import android.os.Parcelable

data class DeviceRecoveryWaitingState(val status: Status, val message: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status.name)
        dest.writeString(message)
    }

    enum class Status(val string: String) {
        NONE("none"), APPROVED("approved"), PENDING("pending"), DENIED("denied");

        companion object {
            /**
             * Matches the lowercase wire value, so "pending" gives PENDING; first throws if
             * nothing matches.
             */
            fun from(string: String): Status {
                return values().first {
                    string == it.string
                }
            }
        }
    }

    class Creator: Parcelable.Creator<DeviceRecoveryWaitingState> {
        override fun createFromParcel(parcel: Parcel): DeviceRecoveryWaitingState {
            // The non-null assertion holds because writeToParcel always writes the status name
            // first.
            return DeviceRecoveryWaitingState(Status.valueOf(parcel.readString()!!), parcel.readString())
        }

        override fun newArray(size: Int): Array<DeviceRecoveryWaitingState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DeviceRecoveryWaitingState> = Creator()
    }
}
