/*
 * Names a theme font by string key, offers fixed keys for bold, medium and regular, and includes a
 * Gson adapter that stores the key as a bare JSON string.
 */
package se.caldevio.android.kotlin.dynamicbranding

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Equality on the string lets these constants match keys read from a ClientTheme in AppThemeImpl's
 * typeface map.
 */
data class FontIdentifier(
    val string: String
) {
    companion object {
        val BOLD = FontIdentifier("bold")
        val MEDIUM = FontIdentifier("medium")
        val REGULAR = FontIdentifier("regular")
    }

    /**
     * Writes MEDIUM, for example, as "medium" and reads that string back into an equal identifier.
     */
    class SerializerDeserializer : JsonSerializer<FontIdentifier>, JsonDeserializer<FontIdentifier> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): FontIdentifier {
            return FontIdentifier(json.asString)
        }

        override fun serialize(
            src: FontIdentifier,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            return JsonPrimitive(src.string)
        }
    }
}
