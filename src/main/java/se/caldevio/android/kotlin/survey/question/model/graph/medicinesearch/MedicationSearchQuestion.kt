/*
 * A question answered by picking one medication, shown by MedicationSearchQuestionFragment with no
 * next button. Setting medication records the answer time and notifies the listener. value then
 * puts a copy of meta, with the medication's id and version added, into a one-item list.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.medicinesearch

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.SymptomFormQuestion
import se.caldevio.android.kotlin.survey.question.ui.fragment.MedicationSearchQuestionFragment

open class MedicationSearchQuestion(override var id: String,
                                    internal val title: String?,
                                    val meta: JsonObject,
                                    val screen: Screen) : Question(), SymptomFormQuestion {

    var medication: Medication? = null
        set(value) {
            field = value
            answeredAt = System.currentTimeMillis()
            listener?.onUpdate(this)
        }

    override fun done() = medication != null

    override val value: Any?
        get() = if (medication == null) {
            null
        } else {
            medication?.let {
                // Working on a copy keeps meta itself free of the added ids, so later reads or new
                // picks start from the original.
                val copy = meta.deepCopy()
                copy.addProperty("external_api_result_id", it.id)
                copy.addProperty("external_api_version", it.version)
                listOf(copy)
            }
        }

    override val type = "medication_search"

    override val trackingPath = "medication_search"

    override val label: String?
        get() = title

    internal var answeredAt: Long? = null

    override fun newInstance(): Fragment = MedicationSearchQuestionFragment.newInstance()

    override val shouldHaveNextButton: Boolean
        get() = false

}
