/*
 * A consent group item with optional copy text and a list of names.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

class ConsentGroup(
    label: String,
    val copy: String?,
    val names: List<String>
) : ConsentContent(label)
