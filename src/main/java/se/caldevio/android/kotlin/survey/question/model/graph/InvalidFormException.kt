/*
 * Singleton exception thrown by the deserializer for form JSON that cannot become a survey.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

object InvalidFormException : Exception()
