/*
 * Holds title and info pairs read from a JSON array, one per object that MeetingUtil.asList
 * yields. Because optString is used, a missing key gives an empty string rather than null.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

import org.json.JSONArray
import se.caldevio.android.kotlin.util.MeetingUtil

class ConsentQuestionInfo(
    val title: String?,
    val info: String?
) {

    companion object {
        fun from(jsonArray: JSONArray): List<ConsentQuestionInfo> {
            return MeetingUtil.asList(jsonArray).map { jsonObject ->
                ConsentQuestionInfo(
                    title = jsonObject.optString("title"),
                    info = jsonObject.optString("info")
                )
            }
        }
    }

}
