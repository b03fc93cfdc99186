/*
 * Turns a JSON number of epoch milliseconds into a Joda DateTime for Gson; a null element yields
 * null.
 */
package se.caldevio.android.kotlin.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import org.joda.time.DateTime

/**
 * Gson deserialiser for JodaTime DateTime objects
 */
class DateTimeDeserializer : JsonDeserializer<DateTime> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DateTime? {
        // Example: 0 gives the 1970 epoch instant.
        return json?.asLong?.let {
            return DateTime(it)
        }
    }
}
