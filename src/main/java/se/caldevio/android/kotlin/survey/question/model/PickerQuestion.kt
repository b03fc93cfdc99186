/*
 * Models a question made of several picker sets and keeps the chosen value for each set id in the
 * selected map. toggle looks up the tapped title in one set and stores the match. It then fills
 * every set that is still empty with its default, if that is enabled, and notifies the listener.
 * answer and value expose the chosen titles, and done compares the answered sets against all sets.
 * The from factory turns fill_defaults on unless the JSON says otherwise.
 */
package se.caldevio.android.kotlin.survey.question.model

import org.json.JSONObject
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.PickerQuestionFragment
import se.caldevio.android.kotlin.util.string

open class PickerQuestion(
        override var id: String,
        override val label: String?,
        val description: String?,
        val required: Boolean,
        val options: List<PickerSet>,
        val selected: MutableMap<String, PickerValue?>,
        open val centerSplit: String?,
        private val shouldFillDefaults: Boolean
) : Question(), SymptomFormQuestion {

    override val type: String = "picker"
    override val viewType: Int = 19
    override val value: List<String>
        get() {
            return answer
        }

    override val trackingPath: String? = id

    internal open val answer: List<String>
        get() {
            // Follows the map's iteration order, and a set mapped to null gives an empty title.
            return selected.values.map { it?.title ?: "" }
        }

    override fun newInstance(): QuestionFragment {
        return PickerQuestionFragment.newInstance()
    }

    override fun done(): Boolean {
        if (required) {
            // Counts map keys, so a set counts as answered once it has any entry, even a null one
            // put there by fillDefaults.
            return selected.size == options.size
        }
        return true
    }

    var answeredAt: Long? = null

    fun toggle(pickerSet: PickerSet, title: String) {
        // answeredAt is stamped even when the title matches no value and the method returns
        // without storing anything.
        answeredAt = System.currentTimeMillis()
        val value = pickerSet.set(title) ?: return
        selected[pickerSet.id] = value
        fillDefaults()

        listener?.onUpdate(this)
    }

    private fun fillDefaults() {
        if (!shouldFillDefaults) return
        options.forEach {
            if (selected[it.id] == null) {
                selected[it.id] = it.getDefaultPickerValue()
            }
        }
    }

    override fun beforeProceed() {
        if (!selected.isEmpty()) {
            if (this.answeredAt == null) {
                this.answeredAt = System.currentTimeMillis()
            }
        }
        visibleSubQuestions().forEach { it.beforeProceed() }
    }


    companion object {
        fun from(jsonObject: JSONObject): PickerQuestion? {
            val id = jsonObject.optString("idAttr", null) ?: return null

            return PickerQuestion(
                    id,
                    jsonObject.string("label"),
                    jsonObject.string("description"),
                    jsonObject.optBoolean("required", false),
                    PickerSet.from(jsonObject.optJSONArray("options")),
                    HashMap(),
                    jsonObject.string("center_split"),
                    jsonObject.optBoolean("fill_defaults", true)
            )
        }
    }
}
