/*
 * A consent item that carries only its label, shown as a checkbox.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

class ConsentCheckbox(label: String) : ConsentContent(label)
