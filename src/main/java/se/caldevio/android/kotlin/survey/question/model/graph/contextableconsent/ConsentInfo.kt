/*
 * A consent info item whose copy text is never null.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

class ConsentInfo(label: String, val copy: String) : ConsentContent(label)
