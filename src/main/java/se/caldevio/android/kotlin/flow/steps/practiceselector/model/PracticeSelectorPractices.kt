/*
 * Wraps a mutable ArrayList of practices in a single practices field.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.model

import java.util.ArrayList

data class PracticeSelectorPractices(
        val practices: ArrayList<PracticeSelectorPractice>
)
