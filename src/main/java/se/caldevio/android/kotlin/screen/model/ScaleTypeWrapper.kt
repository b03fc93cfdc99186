/*
 * Wraps an ImageView scale type read from JSON, keeping the raw name for serialization and
 * resolving it once to an ImageView.ScaleType. The nested adapter writes and reads that name as a
 * plain JSON string.
 */
package se.caldevio.android.kotlin.screen.model

import android.widget.ImageView

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

data class ScaleTypeWrapper(val name: String) {

    /**
     * Transient so Gson skips it; it is recomputed from name whenever the constructor runs.
     */
    @Transient
    private val value: ImageView.ScaleType = toScaleType(name)

    companion object {
        val defaultScaleType = ScaleTypeWrapper("fit_center")
        // Unknown names fall back to FIT_CENTER, e.g. "cover" keeps name "cover" but resolves to
        // FIT_CENTER; "fit_center" has its own branch, so building defaultScaleType never reads
        // itself.
        fun toScaleType(name: String): ImageView.ScaleType = when (name) {
            "center" -> ImageView.ScaleType.CENTER
            "center_crop" -> ImageView.ScaleType.CENTER_CROP
            "center_inside" -> ImageView.ScaleType.CENTER_INSIDE
            "fit_center" -> ImageView.ScaleType.FIT_CENTER
            "fit_end" -> ImageView.ScaleType.FIT_END
            "fit_start" -> ImageView.ScaleType.FIT_START
            "fit_xy" -> ImageView.ScaleType.FIT_XY
            else -> defaultScaleType.value
        }
    }

    fun getValue(): ImageView.ScaleType = value

    class SerializerDeserializer : JsonSerializer<ScaleTypeWrapper?>, JsonDeserializer<ScaleTypeWrapper> {
        override fun serialize(src: ScaleTypeWrapper?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            return JsonPrimitive(src?.name)
        }

        /**
         * A null element gives defaultScaleType; any string is wrapped as is, unknown names
         * included.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ScaleTypeWrapper {
            val name = json?.asString
            return if (name != null) {
                ScaleTypeWrapper(name)
            } else {
                defaultScaleType
            }
        }
    }
}
