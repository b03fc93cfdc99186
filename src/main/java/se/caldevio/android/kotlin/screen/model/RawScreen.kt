/*
 * Wraps a raw screen string so it can travel in a Parcel. The string is parsed into screen on
 * construction. Only the string and the reload flag are parcelled, so a restored instance parses
 * the string again.
 */
package se.caldevio.android.kotlin.screen.model

import android.os.Parcel
import android.os.Parcelable

data class RawScreen(
    val value: String,
    val ignoreReloadConfig: Boolean = false
) : Parcelable {

    /**
     * A string that Screen.from cannot parse yields Screen.error(). When ignoreReloadConfig is
     * set, the resulting screen's reloadConfig is cleared.
     */
    val screen: Screen = (Screen.from(value) ?: Screen.error()).let {
        when {
            ignoreReloadConfig -> it.copy(reloadConfig = null)
            else -> it
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeInt(if (ignoreReloadConfig) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RawScreen> {
            // Fields are read in the same order writeToParcel wrote them, and a null string fails
            // the !! check.
            override fun createFromParcel(parcel: Parcel) = RawScreen(
                value = parcel.readString()!!,
                ignoreReloadConfig = parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<RawScreen>(size)
        }
    }
}
