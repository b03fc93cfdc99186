/*
 * Holds a trigger type and a mutable target; show() tests whether the type is exactly "show".
 */
package se.caldevio.android.kotlin.survey.question.model

class Trigger(val type: String, var target: String) {
    fun show(): Boolean {
        return "show" == type
    }
}
