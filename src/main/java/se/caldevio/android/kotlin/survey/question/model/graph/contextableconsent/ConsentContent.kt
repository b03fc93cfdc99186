/*
 * Sealed base for consent items; every item has a display label.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

sealed class ConsentContent(val label: String)
