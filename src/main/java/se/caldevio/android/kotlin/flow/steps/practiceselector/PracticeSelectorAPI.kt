/*
 * Callback contract for loading, searching and choosing practices at an endpoint the caller
 * supplies; each call takes a success callback and an error callback that receives an APIError.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector

import java.util.ArrayList

import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorPractice

interface PracticeSelectorAPI {
    fun getPractices(endpoint: String, callback: (ArrayList<PracticeSelectorPractice>) -> Unit, error: (APIError) -> Unit)
    fun searchPractices(endpoint: String, query: String, callback: (ArrayList<PracticeSelectorPractice>) -> Unit, error: (APIError) -> Unit)
    /**
     * The practice is nullable, so callers may submit a choice with no practice.
     */
    fun selectPractice(endpoint: String, practice: PracticeSelectorPractice?, callback: () -> Unit, error: (APIError) -> Unit)
}
