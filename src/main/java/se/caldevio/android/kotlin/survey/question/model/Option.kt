/*
 * Describes one selectable answer and builds it from two JSON shapes. The org.json objects supply
 * only the name, label and alert, while the Gson objects also carry the sample point, property,
 * images and complement flag. Both list parsers walk an array, but the org.json one skips entries
 * it cannot parse and the Gson one rejects the whole list.
 */
package se.caldevio.android.kotlin.survey.question.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import se.caldevio.android.kotlin.util.MeetingUtil

class Option(val name: String,
             val title: String? = null,
             val alert: String? = null,
             val samplePointName: String? = null,
             val property: String? = null,
             val imageName: String? = null,
             val imageUrl: String? = null,
             val isExplicitComplement: Boolean = false) {
    companion object {
        fun from(jsonObject: JSONObject): Option? {
            // org.json optString falls back to the given null when "idAttr" is missing, so this
            // elvis branch fires for a missing key.
            val name = jsonObject.optString("idAttr", null) ?: return null

            return Option(name,
                    jsonObject.optString("label"),
                    jsonObject.optString("alert", null))
        }

        /**
         * Returns null when answer_id, value or sample_point_name is missing. If property, img or
         * img_url is absent it stays null, and is_explicit_complement defaults to false.
         */
        fun fromGraph(jsonObject: JsonObject): Option? {
            val name = jsonObject["answer_id"]?.asString ?: return null
            val title = jsonObject["value"]?.asString ?: return null
            val samplePointName = jsonObject["sample_point_name"]?.asString ?: return null
            val property = jsonObject["property"]?.asString
            val isExplicitComplement = jsonObject["is_explicit_complement"]?.asBoolean ?: false

            return Option(name, title, null, samplePointName, property, jsonObject["img"]?.asString, jsonObject["img_url"]?.asString, isExplicitComplement)
        }

        /**
         * A null array gives an empty list, and entries without idAttr are dropped instead of
         * failing the list.
         */
        fun from(jsonArray: JSONArray?): ArrayList<Option> {
            val options = ArrayList<Option>()
            if (jsonArray == null) {
                return options
            }

            for (response in MeetingUtil.asList(jsonArray)) {
                options.add(Option.from(response) ?: continue)
            }

            return options
        }

        /**
         * Unlike the org.json parser, an empty array returns null instead of an empty list.
         */
        fun listFromJson(gsonArray: JsonArray): ArrayList<Option>? {
            val options = ArrayList<Option>()

            if (gsonArray.size() == 0) {
                return null
            }

            // A single unparsable option invalidates the whole list
            for (response in gsonArray) {
                options.add(Option.fromGraph(response.asJsonObject) ?: return null)
            }

            return options
        }
    }
}
