/*
 * Represents a text question once the survey graph walk has reached it, holding the node it came
 * from, the nodes it leads to and the times it was viewed. It converts the typed answer into a
 * condition map and a timestamped GraphAnswer, and decides completion locally with the JSON
 * schema.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.textquestion

import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.Gson

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.model.TextSubQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.GraphAnswer
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphQuestion

open class GraphTextQuestion(override val name: String,
                             label: String?,
                             description: String?,
                             answer: String?,
                             placeholder: String?,
                             override val style: TextQuestion.Style,
                             required: Boolean,
                             property: String,
                             validation: JsonSchema,
                             neighborhood: NodeNeighborhood,
                             override val bottomButtonConfig: Question.BottomButtonConfig,
                             override val from: TraversableGraphNode?,
                             firstViewedAt: Long,
                             override val isSubQuestion: Boolean) : GraphTextQuestionModel(name, label, description, answer, placeholder, style, required, property, validation, neighborhood, bottomButtonConfig),
        TraversableGraphQuestion, TextSubQuestion {

    override fun getAnswer(): String? = value

    /**
     * Seeded with firstViewedAt so a freshly created node already has one view recorded.
     */
    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)

    override var to: MutableList<TraversableGraphNode> = mutableListOf()

    /**
     * Sub-questions get a separate view type from standalone questions.
     */
    override val viewType: Int
        get() = if (isSubQuestion) 13 else 12

    override val removeOnBack = true

    override val clearing = true

    override fun asClientConditionAnswer(): HashMap<String, List<String>>? {
        // Null when unanswered; otherwise a single-entry map, e.g. property "email" and answer
        // "a@b" give {email=[a@b]}.
        return answer?.let { hashMapOf(property to listOf(it)) }
    }

    override fun asGraphAnswer(): GraphAnswer? {
        // Needs both an answer and an answeredAt time; if either is null no graph answer is
        // produced.
        return answer?.let { answer -> this.answeredAt?.let { GraphAnswer(name, it, answer) }  }
    }

    override fun beforeProceed() {
        super<GraphTextQuestionModel>.beforeProceed()
    }

    override fun done(): Boolean {
        // An unanswered question counts as done only when it is optional.
        val answer = answer ?: return !required
        // The schema is written against an object with an answer field, so the text is wrapped
        // first, e.g. "abc" becomes {"answer":"abc"}.
        val json = mapOf("answer" to answer)
        return validation.validInstance(JsonLoader.fromString(Gson().toJson(json)))
    }
}
