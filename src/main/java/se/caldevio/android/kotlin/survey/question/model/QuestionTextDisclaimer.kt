/*
 * Pairs disclaimer description text with link text and the FlexNavigation tied to that link.
 */
package se.caldevio.android.kotlin.survey.question.model

import se.caldevio.android.kotlin.flex.models.FlexNavigation

data class QuestionTextDisclaimer(
        val descriptionText: String,
        val linkText: String,
        val flexNavigation: FlexNavigation
)
