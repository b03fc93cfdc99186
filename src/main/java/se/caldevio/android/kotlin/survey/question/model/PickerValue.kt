/*
 * Turns picker answer options from either a Gson array or an org.json array into PickerValue
 * objects. Each object carries "answer_id" as its id, plus the sample point name, and "value" as
 * its title. The Gson path reads each field strictly, while the org.json path falls back to empty
 * strings.
 */
package se.caldevio.android.kotlin.survey.question.model

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import se.caldevio.android.kotlin.util.MeetingUtil
import se.caldevio.android.kotlin.util.string

class PickerValue(
        val id: String,
        val samplePointName: String,
        val title: String
) {

    companion object {

        /**
         * A null array gives an empty list, not null.
         */
        fun from(jsonArray: JsonArray?): List<PickerValue> {
            return jsonArray?.map {
                from(it)
            } ?: emptyList()
        }

        private fun from(element: JsonElement): PickerValue {
            val jsonObject = element.asJsonObject
            // A missing key looks up null here, so asString throws; unlike the JSONObject
            // overload, there is no empty-string default.
            val samplePointName = jsonObject["sample_point_name"].asString
            val answerId = jsonObject["answer_id"].asString
            val value = jsonObject["value"].asString
            return PickerValue(answerId, samplePointName, value)
        }

        @Throws(JSONException::class)
        fun from(jsonArray: JSONArray?): List<PickerValue> {
            return jsonArray?.let { array ->
                MeetingUtil.asList(array).map {
                    from(it)
                }
            } ?: emptyList()
        }

        fun from(json: JSONObject): PickerValue {
            val answerId = json.string("answer_id") ?: ""
            val samplePointName = json.string("sample_point_name") ?: ""
            val value = json.string("value") ?: ""
            return PickerValue(answerId, samplePointName, value)
        }
    }

}
