/*
 * Models one photo slot of the question and parses slots from JSON. A parsed slot takes id, title
 * and property from the JSON and always starts with no photo.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.taggablephotos

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo

/**
 * property and photo are var, so one instance can be changed in place wherever it is shared.
 */
data class TaggablePhotoSlot(
    val id: String,
    val title: String,
    var property: String,
    var photo: Photo?
) {
    companion object {
        fun from(json: JsonObject): TaggablePhotoSlot? {
            val id = json["id"]?.asString ?: return null
            val questionHeader = json["title"]?.asString ?: return null
            val property = json["property"]?.asString ?: return null

            return TaggablePhotoSlot(
                id = id,
                title = questionHeader,
                property = property,
                photo = null
            )
        }

        /**
         * All-or-nothing: an empty array returns null, and so does any element missing id, title
         * or property. For example, three options where the second lacks title give null, not a
         * one-item list. A non-object element throws from asJsonObject.
         */
        fun from(gsonArray: JsonArray): List<TaggablePhotoSlot>? {
            if (gsonArray.size() == 0) return null
            var slots = listOf<TaggablePhotoSlot>()
            gsonArray.forEach {
                val json = it.asJsonObject
                val slot = from(json) ?: return null
                slots = slots + slot
            }
            return slots
        }
    }
}
