/*
 * Models a choice question whose chosen options live in the selected set. onSelected edits that
 * set, done and value read it, and visibleSubQuestions uses it to pick the sub-questions the
 * triggers show. onSelected also stamps answeredAt and notifies the listener, while beforeProceed
 * stamps it for an answer that has none and then forwards to the visible sub-questions. The from
 * factory starts with an empty selection, single choice and not required unless the JSON says
 * otherwise.
 */
package se.caldevio.android.kotlin.survey.question.model

import org.json.JSONObject
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.OptionsQuestionFragment

open class OptionsQuestion(
        override var id: String,
        override val label: String,
        val description: String?,
        internal val options: ArrayList<Option>,
        internal val selected: MutableSet<Option>,
        internal val singleChoice: Boolean,
        val required: Boolean,
        override val triggers: Triggers?
) : Question(), SymptomFormQuestion, TriggerQuestion, ClearableQuestion {

    override var type: String = "radiogroup"
    override val viewType: Int = 15
    override val value: String
        get() {
            return answers()
        }

    override fun newInstance(): QuestionFragment {
        return OptionsQuestionFragment.newInstance()
    }

    override val trackingPath: String? = id

    override fun done(): Boolean {
        if (required) {
            return selected.size > 0
        }
        return true
    }

    internal var answeredAt: Long? = null

    /**
     * In single choice mode, tapping the selected option deselects it and any other tap replaces
     * the selection. In multi choice mode, a tap toggles the option. Example: with A and B
     * selected, picking the complement C leaves only C, and picking A after that clears C first.
     */
    internal fun onSelected(option: Option) {
        if (singleChoice) {
            if (isSelected(option)) {
                selected.clear()
            } else {
                selected.clear()
                selected.add(option)
            }
        } else {
            if (isSelected(option)) {
                selected.remove(option)
            } else {
                // A complement option can't be combined with other selections
                if (option.isExplicitComplement || hasSelectedComplementOption()) {
                    selected.clear()
                }
                selected.add(option)
            }
        }
        // answeredAt goes back to null whenever the last option is removed, so an emptied answer
        // carries no timestamp.
        answeredAt = if (selected.size == 0) null else System.currentTimeMillis()
        listener?.onUpdate(this)
    }

    fun isSelected(option: Option): Boolean {
        return selected.contains(option)
    }

    /**
     * Only the first option in the set's iteration order drives the triggers. With no selection or
     * no triggers an empty list is returned.
     */
    override fun visibleSubQuestions(): List<SubQuestion> {
        val option = selected.firstOrNull()
        return option?.let { triggers?.visibleSubQuestions(it.name, subQuestions) } ?: ArrayList()
    }

    /**
     * Puts a comma after every title, so A and B give "A,B,". An empty selection gives an empty
     * string, and a null title shows up as "null".
     */
    private fun answers(): String {
        var answer = ""
        for (option in selected) {
            answer += option.title
            answer += ","
        }

        return answer
    }

    override fun clearAnswer() {
        selected.clear()
    }

    override fun beforeProceed() {
        if (!selected.isEmpty()) {
            if (this.answeredAt == null) {
                this.answeredAt = System.currentTimeMillis()
            }
        }
        visibleSubQuestions().forEach { it.beforeProceed() }
    }

    private fun hasSelectedComplementOption(): Boolean {
        return selected.any { it.isExplicitComplement }
    }

    companion object {
        fun from(jsonObject: JSONObject): OptionsQuestion? {
            val id = jsonObject.optString("idAttr", null) ?: return null

            val label = jsonObject.optString("label")
            val description = jsonObject.optString("description")
            val options = Option.from(jsonObject.optJSONArray("radios"))
            val selected = HashSet<Option>()
            val singleChoice = jsonObject.optBoolean("single_choice", true)
            val required = jsonObject.optBoolean("required", false)
            val triggers = Triggers.get(jsonObject.optJSONObject("triggers"))
            return OptionsQuestion(id, label, description, options, selected, singleChoice, required, triggers)
        }
    }
}
