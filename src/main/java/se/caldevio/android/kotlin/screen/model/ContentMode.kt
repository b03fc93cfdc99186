/*
 * Pairs a content-mode name with the ImageView scale type it selects, and converts it to and from
 * JSON with Gson. Only the name goes into JSON, and the scale type is rebuilt from it on reading,
 * so after a round trip the scale type always follows from the name.
 */
package se.caldevio.android.kotlin.screen.model

import android.widget.ImageView
import android.widget.ImageView.ScaleType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

data class ContentMode(
    val name : String,
    val scaleType: ImageView.ScaleType
) {
    companion object {
        /**
         * Serves as the fallback in getScaleTypeFromContentMode, so unknown names get FIT_CENTER.
         */
        val default = ContentMode("aspect_fit", ImageView.ScaleType.FIT_CENTER)
    }

    class SerializerDeserializer: JsonSerializer<ContentMode>,
        JsonDeserializer<ContentMode> {
        override fun serialize(
            src: ContentMode,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // The scale type is dropped here, so a mismatched pair such as ("center", FIT_END)
            // comes back as ("center", CENTER).
            return JsonPrimitive(src.name)
        }

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): ContentMode {
            // An unknown name such as "stretch" is kept as the name while the scale type falls
            // back to FIT_CENTER.
            return ContentMode(
                json.asString,
                getScaleTypeFromContentMode(json.asString)
            )
        }

        /**
         * Unknown or null names fall back to the default FIT_CENTER. "aspect_fill" maps to CENTER_CROP,
         * which fills the view and crops the image while keeping its aspect ratio.
         */
        private fun getScaleTypeFromContentMode(name: String?): ScaleType {
            return when(name) {
                "center" -> ScaleType.CENTER
                "left" -> ScaleType.FIT_START
                "right" -> ScaleType.FIT_END
                "aspect_fit" -> ScaleType.FIT_CENTER
                "aspect_fill" -> ScaleType.CENTER_CROP
                else -> ContentMode.default.scaleType
            }
        }
    }
}
