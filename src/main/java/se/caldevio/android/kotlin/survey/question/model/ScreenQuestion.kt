/*
 * Wraps a Screen as a survey question that always counts as done. It exposes its title as the
 * label and is shown through ScreenQuestionFragment.
 */
package se.caldevio.android.kotlin.survey.question.model

import androidx.fragment.app.Fragment
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenQuestionFragment

open class ScreenQuestion(
    override var id: String,
    internal val title: String?,
    val screen: Screen
) : Question(), SymptomFormQuestion {

    override val clearing: Boolean = false

    /**
     * Carries no answer of its own, so value is null.
     */
    override val value: Any? = null

    override val type = "screen"

    override val label: String?
        get() = title

    /**
     * Copied from id at construction, so later changes to the var id do not update it.
     */
    override val trackingPath = id


    override fun done() = true

    override fun newInstance(): Fragment = ScreenQuestionFragment.newInstance()
}
