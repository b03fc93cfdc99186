/*
 * Describes one picker column with its values and a default value id. That id also serves as the
 * last picked value, since set overwrites it with the matched id. It is built from org.json or
 * Gson input, and getDefaultPickerValue resolves the stored id back to a value.
 */
package se.caldevio.android.kotlin.survey.question.model

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import org.json.JSONArray
import org.json.JSONObject
import se.caldevio.android.kotlin.util.MeetingUtil
import se.caldevio.android.kotlin.util.string

class PickerSet(
        val id: String,
        val title: String?,
        val property: String,
        val values: List<PickerValue>,
        var defaultValue: String?
) {
    fun getDefaultPickerValue(): PickerValue? {
        return values.firstOrNull { it.id == defaultValue }
    }

    /**
     * A title that matches no value also sets defaultValue to null, so getDefaultPickerValue
     * returns null afterwards.
     */
    fun set(title: String): PickerValue? {
        val selectedPickerValue = values.firstOrNull { it.title == title }
        defaultValue = selectedPickerValue?.id
        return selectedPickerValue
    }

    companion object {
        /**
         * A null array gives an empty list, and sets missing id or property are skipped.
         */
        fun from(jsonArray: JSONArray?): List<PickerSet> {
            val sets = mutableListOf<PickerSet>()
             if (jsonArray == null) {
                return sets
            }

            for (response in MeetingUtil.asList(jsonArray)) {
                sets.add(PickerSet.from(response) ?: continue)
            }

            return sets
        }

        fun from(json: JSONObject): PickerSet? {
            val id = json.string("id") ?: return null
            val title = json.string("title")
            val property = json.string("property") ?: return null
            val defaultValue = json.string("default_value")
            val values = PickerValue.from((json.optJSONArray("values")))
            return PickerSet(id, title, property, values, defaultValue)
        }

        /**
         * Unlike the org.json parser, a null array gives null, and every element goes through the
         * strict private overload.
         */
        fun from(jsonArray: JsonArray?): List<PickerSet>? {
            if (jsonArray == null) {
                return null
            }

            return jsonArray.map { from(it) }
        }

        /**
         * Reads title, default_value, id, property and values with no fallback for any of them,
         * unlike the org.json overload.
         */
        private fun from(jsonElement: JsonElement) : PickerSet {
            val jsonObject = jsonElement.asJsonObject

            val title = jsonObject["title"].asString
            val defaultValue = jsonObject["default_value"].asString
            val id = jsonObject["id"].asString
            val property = jsonObject["property"].asString
            val values = PickerValue.from(jsonObject["values"].asJsonArray)

            return PickerSet(id, title, property, values, defaultValue)
        }
    }
}
