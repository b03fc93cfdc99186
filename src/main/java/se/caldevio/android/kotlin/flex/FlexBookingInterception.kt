/*
 * Describes how booking is intercepted, read from JSON whose "mode" field selects never, deferred
 * (with a URL) or always (with a configuration call). gsonFactory maps those mode strings to the
 * subtypes, and get turns a string into one of them.
 */
package se.caldevio.android.kotlin.flex

import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed class FlexBookingInterception {
    object Never : FlexBookingInterception() {
        // Gson may create further instances, so any Never equals another
        override fun equals(other: Any?): Boolean = other is Never
    }

    data class Deferred(
        val deferUrl: String
    ) : FlexBookingInterception()

    data class Always(
        val flexConfigCall: FlexHttpCall
    ) : FlexBookingInterception()

    companion object {
        fun gsonFactory(): RuntimeTypeAdapterFactory<FlexBookingInterception> {
            return RuntimeTypeAdapterFactory.of(FlexBookingInterception::class.java, "mode")
                    .registerSubtype(Always::class.java, "always")
                    .registerSubtype(Deferred::class.java, "deferred")
                    .registerSubtype(Never::class.java, "never")
        }

        /**
         * A null string, or any exception while parsing, is logged where needed and gives Never,
         * so callers always receive a value.
         */
        fun get(data: String?): FlexBookingInterception {
            if (data == null) return FlexBookingInterception.Never
            return try {
                GsonInstance.default.fromJson(data, FlexBookingInterception::class.java)
            } catch (exception: Exception) {
                LogHelper.e("FlexBookingInterception", exception.message, exception)
                FlexBookingInterception.Never
            }
        }
    }
}
