/*
 * Question carrying an optional title and HTML, whose fragment is HtmlQuestionFragment, parsed
 * from org.json data.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.htmlnode

import org.json.JSONObject

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.HtmlQuestionFragment

open class HtmlQuestion(id: String,
                        internal val title: String?,
                        internal val html: String?): Question() {

    override var id: String = id
    /**
     * Set once from the constructor id, so later changes to the mutable id do not change it.
     */
    override val trackingPath: String = id

    override fun done(): Boolean = true

    override fun newInstance(): QuestionFragment = HtmlQuestionFragment.newInstance()

    companion object {
        fun from(jsonObject: JSONObject): HtmlQuestion? {
            // With a null fallback, optString gives null when idAttr is missing, which rejects the
            // object; title and html never cause a rejection.
            val id = jsonObject.optString("idAttr", null) ?: return null
            return HtmlQuestion(id,
                                jsonObject.optString("title"),
                                jsonObject.optString("html"))
        }
    }
}
