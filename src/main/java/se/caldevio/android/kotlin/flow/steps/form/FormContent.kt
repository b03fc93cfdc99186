/*
 * Step content for a form step, created from JSON only when a "path" is present, and shown through
 * a FormFlowFragment built for the step.
 */
package se.caldevio.android.kotlin.flow.steps.form

import androidx.fragment.app.Fragment
import org.json.JSONObject
import se.caldevio.android.kotlin.flow.model.StepContent
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.form.ui.FormFlowFragment
import se.caldevio.android.kotlin.util.string

class FormContent(val path: String) : StepContent() {
    override fun fragment(step: FlowStep): Fragment {
        return FormFlowFragment.newInstance(step)
    }

    companion object {
        fun from(json: JSONObject): FormContent? {
            // Returns null when json.string gives no "path", so callers get no form content for
            // that step.
            val path = json.string("path") ?: return null

            return FormContent(path)
        }
    }
}
