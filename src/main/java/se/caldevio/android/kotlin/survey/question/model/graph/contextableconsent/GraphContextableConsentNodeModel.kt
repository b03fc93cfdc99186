/*
 * Pairs a consent question with graph-node data: name, title, subtitle, consent and observations
 * go to the question superclass, while the button config, neighborhood and property are kept here
 * for templates and traversed nodes.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.VisibleGraphNode

open class GraphContextableConsentNodeModel(
    override val name: String,
    title: String?,
    subtitle: String?,
    observations: List<Map<String, Any>>,
    consent: Consent,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    val property: String,
    override val neighborhood: NodeNeighborhood
) : ContextableConsentQuestion(name, title, subtitle, consent, observations), VisibleGraphNode
