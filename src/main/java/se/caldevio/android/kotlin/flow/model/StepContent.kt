/*
 * Base type for step content, where each subclass turns a given FlowStep into a Fragment.
 */
package se.caldevio.android.kotlin.flow.model

import androidx.fragment.app.Fragment

import se.caldevio.android.kotlin.flow.steps.FlowStep

abstract class StepContent {
    abstract fun fragment(step: FlowStep) : Fragment
}
