/*
 * A question that only shows a title and text. It is always done, is shown by InfoQuestionFragment
 * and is tracked under its id. The companion builds one from an org.json object and gets the
 * language service from Koin for the default title.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infotext

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.InfoQuestionFragment
import se.caldevio.android.kotlin.util.Language

open class InfoQuestion(override var id: String, internal val title: String, internal val text: String, val type: String?) : Question() {

    override val viewType = 14

    override fun done() = true

    override fun newInstance(): QuestionFragment = InfoQuestionFragment.newInstance()

    override val trackingPath = id

    companion object : KoinComponent {
        private val language: Language by inject()

        fun from(jsonObject: JSONObject): InfoQuestion? {
            // A missing idAttr gives the null fallback, which makes the parse return null.
            val id = jsonObject.optString("idAttr", null) ?: return null
            // A missing label falls back to the localized please_note string.
            val title = jsonObject.optString("label", language.getString("please_note"))
            // Missing text and type become empty strings through optString's default.
            val text = jsonObject.optString("text")
            val type = jsonObject.optString("type")

            return InfoQuestion(id, title, text, type)
        }
    }
}
