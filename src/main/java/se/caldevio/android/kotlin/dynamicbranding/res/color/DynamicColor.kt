/*
 * Wraps a color as a parcelable integer, with a Gson adapter that writes it as a number and reads
 * either a number or a theme color name. Names are resolved through the Koin-injected
 * DynamicColorFactory, so deserialization needs Koin to be started first.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.color

import android.os.Parcelable

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import kotlinx.parcelize.Parcelize

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Parcelize
data class DynamicColor(
    val value: Int
) : Parcelable {

    class SerializerDeserializer : JsonSerializer<DynamicColor>, JsonDeserializer<DynamicColor>, KoinComponent {
        private val colorFactory by inject<DynamicColorFactory>()

        override fun serialize(
            src: DynamicColor?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            return JsonPrimitive(src?.value)
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): DynamicColor? {
            return if (json != null) {
                try {
                    // asInt throws NumberFormatException for text such as a color name, which
                    // sends it to the factory, while a numeric value such as 255 becomes
                    // DynamicColor(255) directly.
                    DynamicColor(json.asInt)
                } catch (exception: NumberFormatException) {
                    // Not a numeric color, resolve it as a theme color name
                    colorFactory.make(json.asString)
                }
            } else {
                null
            }
        }
    }
}
