/*
 * Makes a medication search question usable as a visible survey graph node by adding a graph name,
 * bottom button settings and a neighborhood.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoscreenquestion

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.VisibleGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.medicinesearch.MedicationSearchQuestion

/**
 * Arguments go to MedicationSearchQuestion in the order name, title, meta, screen, which differs
 * from this constructor's order.
 */
open class GraphMedicationSearchNodeModel(
    override val name: String,
    title: String?,
    screen: Screen,
    meta: JsonObject,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    override val neighborhood: NodeNeighborhood
) : MedicationSearchQuestion(name, title, meta, screen), VisibleGraphNode
