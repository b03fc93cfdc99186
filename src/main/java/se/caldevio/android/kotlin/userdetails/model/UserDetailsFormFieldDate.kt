/*
 * Models a date form field whose answer is kept as a yyyyMMdd string and exposed as a Date. The
 * date property parses value on every read and formats into value on every write. Parceling
 * carries only id, placeholder and value.
 */
package se.caldevio.android.kotlin.userdetails.model

import android.os.Parcel
import android.os.Parcelable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import se.caldevio.android.kotlin.common.log.RemoteLog

class UserDetailsFormFieldDate(
    id: String,
    placeholder: String?,
    value: String?
) : UserDetailsFormField(id, FieldType.DATE, placeholder, value, null, null, false, null, null, false, true, null) {

    override val id = id
    override val placeholder = placeholder
    override var value = value

    /**
     * A fixed locale keeps formatting and parsing independent of the device's default locale.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
    var date: Date? = null
        get() {
            value?.let {
                try {
                    return dateFormat.parse(it)
                } catch (e: ParseException) {
                    RemoteLog.e("UserDetailsFormFieldDate", e.message, e)
                }
            }
            return null
        }
        set(date) {
            field = date
            if (date != null) {
                value = dateFormat.format(date)
            } else {
                value = null
            }
        }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only three strings are written, in the order Creator reads them back. Every other field is
     * rebuilt from the fixed arguments this class passes to its superclass constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(placeholder)
        dest.writeString(value)
    }

    class Creator : Parcelable.Creator<UserDetailsFormFieldDate> {
        override fun createFromParcel(parcel: Parcel): UserDetailsFormFieldDate {
            return UserDetailsFormFieldDate(parcel.readString()!!, parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<UserDetailsFormFieldDate?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserDetailsFormFieldDate> = Creator()
    }

}
