/*
 * Sealed set of updates for a practice selector step, each tagged with the id of the step it
 * belongs to, so a `when` over it can cover every case.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector

import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorPractice

sealed class PracticeSelector {
    data class PracticeSelectorState(val stepId: String, val state: State): PracticeSelector()
    /**
     * Search and map results have the same fields, so only the subclass tells a consumer which one
     * arrived.
     */
    data class PracticeSelectorSearchResult(val stepId: String, val practices: List<PracticeSelectorPractice>): PracticeSelector()
    data class PracticeSelectorMapResult(val stepId: String, val practices: List<PracticeSelectorPractice>): PracticeSelector()
    data class PracticeSelectorDisplayMode(val stepId: String, val displayMode: DisplayMode): PracticeSelector()
}
