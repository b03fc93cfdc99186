/*
 * Defines an info-boxes survey question and its boxes, with parsing from two JSON libraries. The
 * org.json path builds a question from idAttr and a boxes array and tolerates missing box fields.
 * The Gson path, used by graph templates, returns null as soon as any field is missing. The
 * question always reports done and uses its id as the tracking path.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoboxes

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.InfoBoxesQuestionFragment
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.MeetingUtil
import se.caldevio.android.kotlin.util.obj

open class InfoBoxesQuestion(
    id: String,
    open val boxes: List<InfoBox>
) : Question() {
    override var id: String = id
    override val viewType: Int = 14
    override fun newInstance(): QuestionFragment = InfoBoxesQuestionFragment.newInstance()
    override fun done(): Boolean = true
    override val trackingPath: String = id

    companion object {
        fun from(jsonObject: JSONObject): InfoBoxesQuestion? {
            // optString with a null fallback yields null when idAttr is absent, so no question is
            // built.
            val key = jsonObject.optString("idAttr", null) ?: return null
            // With idAttr "a1" the id becomes "infoboxes_a1"; a missing boxes array gives an empty
            // list.
            return InfoBoxesQuestion(
                id = "infoboxes_$key",
                boxes = InfoBox.from(jsonObject.optJSONArray("boxes"))
            )
        }
    }

    class InfoBox(val title: String?, val text: String?, val type: String?) {
        companion object : KoinComponent {
            private val language: Language by inject()

            fun from(jsonArray: JSONArray?): List<InfoBox> =
                jsonArray?.let { MeetingUtil.asList(it).map { box -> from(box) } } ?: listOf()

            /**
             * A missing title falls back to the localized please_note string from the injected
             * Language, and missing text or type become empty strings.
             */
            fun from(jsonObject: JSONObject): InfoBox = with(jsonObject) {
                InfoBox(
                    optString("title", language.getString("please_note")),
                    optString("text"),
                    optString("type")
                )
            }

            fun from(gsonArray: JsonArray): List<InfoBox>? {
                // An empty array counts as invalid. Otherwise the fold returns null at the first
                // element that fails to parse, so one bad box discards the whole list.
                if (gsonArray.size() == 0) return null
                return gsonArray.fold<JsonElement, List<InfoBox>>(emptyList()) { acc, it -> acc + (from(it.obj()) ?: return null) }
            }

            fun from(gsonObject: JsonObject?): InfoBox? {
                // A null object or any missing title, text or type yields null.
                return with(gsonObject ?: return null) { InfoBox(
                    title = (get("title") ?: return null).asString ?: return null,
                    text = (get("text") ?: return null).asString ?: return null,
                    type = (get("type") ?: return null).asString ?: return null,
                ) }
            }
        }

    }
}
