package se.caldevio.android.kotlin.survey.question.ui.fragment

import android.os.Bundle
import android.view.View
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenQuestionFragment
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
}
