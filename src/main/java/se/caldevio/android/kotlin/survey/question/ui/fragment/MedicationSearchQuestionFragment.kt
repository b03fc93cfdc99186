/*
 * Shows a medication search question through its screen and takes the chosen medication back from
 * an activity result. onViewCreated sets up the screen when the question has one. The search then
 * returns through onActivityResult, which parses the JSON answer into a Medication with the shared
 * Gson instance and stores it on the question.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.screen.SEARCH_STRING_RESULT_CODE
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenQuestionFragment
import se.caldevio.android.kotlin.survey.question.model.graph.medicinesearch.Medication
import se.caldevio.android.kotlin.survey.question.model.graph.medicinesearch.MedicationSearchQuestion

class MedicationSearchQuestionFragment : ScreenQuestionFragment() {

    companion object {
        fun newInstance(): MedicationSearchQuestionFragment {
            return MedicationSearchQuestionFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (question as? MedicationSearchQuestion)?.let { medicationSearchQuestion ->
            medicationSearchQuestion.screen?.let {
                setupScreen(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen's search answers with the chosen medication (JSON), which is this node's answer.
        val answer = data?.getStringExtra("answer")
        // All three must hold: the search request code, RESULT_OK and a present "answer" extra. A
        // cancelled search or any other request leaves medication unchanged, and malformed JSON
        // makes Gson throw here.
        if (requestCode == SEARCH_STRING_RESULT_CODE && resultCode == Activity.RESULT_OK && answer != null) {
            (question as? MedicationSearchQuestion)?.medication = GsonInstance.default.fromJson(answer, Medication::class.java)
        }
    }
}
