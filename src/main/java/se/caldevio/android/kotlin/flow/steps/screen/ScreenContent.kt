/*
 * Step content holding a screen resource string, shown through a FlowScreenFragment built from the
 * step.
 */
package se.caldevio.android.kotlin.flow.steps.screen

import androidx.fragment.app.Fragment
import org.json.JSONObject
import se.caldevio.android.kotlin.flow.model.StepContent
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.screen.ui.FlowScreenFragment
import se.caldevio.android.kotlin.util.string

class ScreenContent(val resource: String) : StepContent()  {
    
    override fun fragment(step: FlowStep): Fragment = FlowScreenFragment.create(step)

    companion object {

        // Returns null, building nothing, when json.string gives no value for "resource".
        fun from(json: JSONObject): ScreenContent? {
            val resource = json.string("resource") ?: return null
            return ScreenContent(resource)
        }
    }
}
