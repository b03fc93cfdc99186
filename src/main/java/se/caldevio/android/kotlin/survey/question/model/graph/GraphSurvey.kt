/*
 * Runs a graph-shaped symptom survey. Node templates parsed from the form JSON are turned into
 * nodes only as the user moves forward, and each new node is linked to the node it was reached
 * from. The next node is chosen by testing each outgoing edge's JSON schema condition, in order,
 * against the answers gathered along the path from the root. Forward moves go through
 * getNextTraversableGraphNode and saveNode, which feed two shared lists: the back stack used for
 * going back and counting, and nodeHistory, which records every visit. Go-to nodes end the survey,
 * and action nodes fire an HTTP request and are passed through.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonschema.core.exceptions.ProcessingException
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.lang.reflect.Type
import org.json.JSONObject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.Method
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.survey.GrapSurveyMapper
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.SymptomForm
import se.caldevio.android.kotlin.survey.question.model.graph.actionnode.ActionNode
import se.caldevio.android.kotlin.survey.question.model.graph.gotonode.GoToNode
import se.caldevio.android.kotlin.util.obj
import se.caldevio.android.kotlin.util.string

class GraphSurvey(
    val formName: String,
    private val templates: List<NodeTemplate>,
    private val root: NodeTemplate,
    private val expectedNumberOfQuestions: Int?,
    val metaData: JsonObject?
) : SymptomForm {

    /**
     * Back stack used for going back and for the question index; sub questions, go-to nodes and
     * action nodes are never pushed, so they cannot be returned to directly.
     */
    private val traversedNodes = mutableListOf<TraversableGraphNode>()
    /**
     * Every visit in order, including sub questions, action and go-to nodes and re-entries after
     * going back; unlike the back stack it is never trimmed.
     */
    val nodeHistory = mutableListOf<NodeHistoryItem>()

    /**
     * Equals the back stack depth, so it is 1 while the root is shown, and sub questions do not
     * advance it.
     */
    val currentQuestionIndex: Int
        get() = traversedNodes.size

    /**
     * Continues from the given question rather than from the back stack top; a null question
     * yields the root.
     */
    override fun getNextQuestion(currentQuestion: Question?): Question? {
        val currentTraversableNode = getCurrentTraversableNode(currentQuestion)
        return getNextTraversableGraphNode(currentTraversableNode) as? Question
    }

    fun isFirstQuestion() = traversedNodes.isEmpty()
    /**
     * Takes the top of the back stack as the current question and first copies its answer into the
     * latest history item, which saveNode added when the question was shown.
     */
    fun getNextQuestion(): Question? {
        val currentQuestion = traversedNodes.lastOrNull() as? Question
        (currentQuestion as? TraversableGraphQuestion)?.also { updateMostRecentHistoryItem(it) }
        val currentTraversableNode = getCurrentTraversableNode(currentQuestion)
        return getNextTraversableGraphNode(currentTraversableNode) as? Question
    }

    fun getPreviousQuestion(): Question? {
        // With only the root left there is nothing to go back to, so the stack is kept and null is
        // returned.
        if (traversedNodes.size == 1) return null
        traversedNodes.removeAt(traversedNodes.size - 1)
        // The revealed node gets a new view time and new history entries; if its next edge leads
        // to a sub question, that sub question's child is logged before the node itself.
        traversedNodes.lastOrNull()?.also {
            it.viewed.add(System.currentTimeMillis())
            val nextEdge = getNextValidEdge(it)
            if (nextEdge != null && nextEdge.subQuestion) {
                it.to.firstOrNull { nextNode -> nextNode.name == nextEdge.toQuestion }
                    ?.let { nodeHistory.add(NodeHistoryItem.from(it)) }
            }
            nodeHistory.add(NodeHistoryItem.from(it))
        }
        return traversedNodes.lastOrNull() as? Question
    }

    private fun getNextTraversableGraphNode(currentTraversableGraphNode: TraversableGraphNode?): TraversableGraphNode? {
        val viewedAt = System.currentTimeMillis()
        // A null node means the survey has not started, so the root template is instantiated with
        // no parent.
        if (currentTraversableGraphNode == null) {
            val rootNode = root.createTraversedNode(null, viewedAt, false)
            saveNode(rootNode)
            return rootNode
        }
        val nextTraversableNode = getNextTraversableNode(currentTraversableGraphNode, viewedAt)
        // Reaching a go-to node ends the survey with null; an action node is run and skipped, so
        // the caller only sees questions.
        return when (nextTraversableNode) {
            is GoToNode -> null
            is ActionNode -> handleActionNode(nextTraversableNode)
            else -> nextTraversableNode
        }
    }

    private fun getCurrentTraversableNode(currentQuestion: Question?) =
        if (currentQuestion?.subQuestions?.size ?: 0 > 0) {
            currentQuestion?.subQuestions?.single() as? TraversableGraphNode
        } else {
            currentQuestion as? TraversableGraphNode
        }

    private fun saveNode(node: TraversableGraphNode) {
        if (addToBackStack(node)) {
            traversedNodes.add(node)
        }
        nodeHistory.add(NodeHistoryItem.from(node))
    }

    private fun addToBackStack(node: TraversableGraphNode): Boolean {
        // Sub questions, go-to nodes and action nodes are not added to the back stack
        return !((node as? TraversableGraphQuestion)?.isSubQuestion ?: false) &&
                node !is GoToNode && node !is ActionNode
    }

    private fun handleActionNode(actionNode: ActionNode): TraversableGraphNode? {
        // Responses and errors are ignored, and PATCH and DELETE send nothing.
        when (actionNode.method) {
            Method.GET -> HTTP.get(actionNode.endpoint).request(success = {}, error = {})
            Method.POST -> HTTP.post(actionNode.endpoint).body(actionNode.body).request(success = {}, error = {})
            Method.PUT -> HTTP.put(actionNode.endpoint).body(actionNode.body).request(success = {}, error = {})
            Method.PATCH -> Unit
            Method.DELETE -> Unit
        }
        // Because this continues recursively from the action node, consecutive action nodes are
        // all run before a question or null is returned.
        return getNextTraversableGraphNode(actionNode)
    }

    private fun getNextTraversableNode(currentNode: TraversableGraphNode, viewedAt: Long): TraversableGraphNode? {
        // When no edge matches, traversal ends with null.
        val edge = getNextValidEdge(currentNode) ?: return null

        // After going back, the child already created for this edge is reused and gets another
        // view time instead of a duplicate node being made; non-question nodes match by name
        // alone.
        val nextTraversableGraphNode = currentNode.to.firstOrNull {
            it.name == edge.toQuestion && (it as? TraversableGraphQuestion)?.let {
                it.isSubQuestion == edge.subQuestion
            } ?: true
        }?.apply {
            viewed.add(viewedAt)
        } ?: createTraversableNode(
            edge.toQuestion,
            currentNode,
            viewedAt,
            edge.subQuestion
        )

        // Before a sub question is logged, the parent's latest history entry is rebuilt from the
        // parent so that it reflects the parent's current state.
        if ((nextTraversableGraphNode as? TraversableGraphQuestion)?.isSubQuestion == true) {
            nodeHistory[nodeHistory.size - 1] = NodeHistoryItem.from(currentNode)
        }
        nextTraversableGraphNode?.let(::saveNode)

        return nextTraversableGraphNode
    }

    private fun createTraversableNode(
        nextQuestionName: String?,
        currentNode: TraversableGraphNode?,
        viewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode? {
        // Templates are searched in list order, and the first one with a matching name wins.
        val template = templates.find { it.name == nextQuestionName } ?: return null
        val node = template.createTraversedNode(currentNode, viewedAt, isSubQuestion)
        currentNode?.to?.add(node)

        return node
    }

    private fun getNextValidEdge(currentNode: TraversableGraphNode?): GraphEdge? {
        val answeredQuestions = getAnsweredQuestions(currentNode)
        // Without a node, the neighborhood whose from is null (the pre-root entry) supplies the
        // edges.
        val neighborhood = currentNode?.neighborhood
            ?: templates.find { it.neighborhood.from == null }?.neighborhood
            ?: return null
        // Edges are tried in declared order, and the first one that is unconditional or satisfied
        // wins, so an unconditional edge shadows any edges after it; the answers are serialized to
        // JSON anew for each conditional check.
        neighborhood.edges.forEach { edge ->
            val condition = edge.condition
            if (condition == null) {
                return edge
            } else if (condition.validInstance(JsonLoader.fromString(Gson().toJson(answeredQuestions)))) {
                return edge
            }
        }
        RemoteLog.e(
            "GraphSymptomForm",
            "Couldn't find a valid edge for node ${currentNode?.name} in form $formName"
        )
        return null
    }

    /**
     * Follows the from links back to the root and prepends each node, giving root-first order; a
     * null node gives an empty list.
     */
    private fun getTraversedPath(currentNode: TraversableGraphNode?): List<TraversableGraphNode> {
        val path = arrayListOf<TraversableGraphNode>()
        var traversableNode = currentNode
        while (traversableNode != null) {
            path.add(0, traversableNode)
            traversableNode = traversableNode.from
        }
        return path
    }

    /**
     * Merges each question's condition answers along the path, and a key answered twice
     * accumulates values: "pain" with [1] at the root and [3] later maps to [1, 3].
     */
    private fun getAnsweredQuestions(currentNode: TraversableGraphNode?): Map<String, MutableList<Any>> {
        val map = mutableMapOf<String, MutableList<Any>>()

        getTraversedPath(currentNode).forEach {
            val clientConditionAnswer = (it as? TraversableGraphQuestion)?.asClientConditionAnswer() ?: return@forEach
            clientConditionAnswer.forEach { entry ->
                map[entry.key]?.apply { addAll(entry.value) } ?: map.put(entry.key, entry.value.toMutableList())
            }
        }

        return map
    }

    private fun updateMostRecentHistoryItem(currentQuestion: TraversableGraphQuestion) {
        nodeHistory.lastOrNull()?.apply {
            val graphAnswer = currentQuestion.asGraphAnswer()
            answer = graphAnswer?.answer
            answeredAt = graphAnswer?.answeredAt
        }
    }

    fun isNextSubQuestion(currentQuestion: Question?) =
        getNextValidEdge(currentQuestion as? TraversableGraphNode)?.subQuestion ?: false

    /**
     * Picks the back stack node with the most recent last view time and returns the answers on the
     * path from the root to it. Branches left behind in the node tree are therefore not included.
     */
    fun getAnswers(): List<GraphAnswer> {
        val node = traversedNodes.firstOrNull()?.let { first ->
            var latest = Pair(first, first.viewed.last())
            traversedNodes.drop(1).forEach {
                if (latest.second < it.viewed.last()) {
                    latest = Pair(it, it.viewed.last())
                }
            }
            latest.first
        }
        return getTraversedPath(node).mapNotNull {
            (it as? TraversableGraphQuestion)?.asGraphAnswer()
        }
    }

    /**
     * Without an explicit count, the number is estimated from the templates: 10 templates and 2
     * sub question edges give (10 - 2) / 2 = 4.
     */
    override fun expectedNoOfQuestions() = expectedNumberOfQuestions ?: run {
        val noOfNodes = templates.size
        val subQuestions = templates.mapNotNull {
            it.neighborhood.edges
        }.flatten().filter {
            it.subQuestion
        }.size

        (noOfNodes - subQuestions) / 2
    }

    override fun prescriptionOnly() = false

    class Deserializer : JsonDeserializer<GraphSurvey> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): GraphSurvey {
            // The Gson element is converted to an org.json object for from, and a form that from
            // rejects raises InvalidFormException.
            return from(org.json.JSONObject(json?.asJsonObject.toString())) ?: throw InvalidFormException
        }
    }

    companion object {

        @Throws(ProcessingException::class, IOException::class)
        fun from(jsonObject: JSONObject): GraphSurvey? {
            // A parse failure falls back to an empty object, which then fails the form_name check
            // and returns null.
            val formJson = try {
                JsonParser().parse(jsonObject.toString()).asJsonObject
            } catch (e: Exception) {
                RemoteLog.e("JSON", "Could not parse JSONObject $e")
                JsonObject()
            }

            val formName = formJson.string("form_name")
                ?: return null
            // A missing or invalid structure, node list or root makes the whole result null rather
            // than a partial form.
            val neighborhoodMap = formJson.getAsJsonArray("structure")
                .getGraphStructure()
                ?: return null
            val templates = formJson.getAsJsonArray("nodes")
                .createNodeMakers(neighborhoodMap)
                ?: return null
            val root = templates.getRootNode(neighborhoodMap)
                ?: return null
            // expected_no_of_questions is optional, and null leaves the estimate to
            // expectedNoOfQuestions.
            val expectedNumberOfQuestions = if (formJson.has("expected_no_of_questions")) formJson.get("expected_no_of_questions").asInt else null
            val metaData = formJson.getAsJsonObject("meta")

            return GraphSurvey(formName, templates, root, expectedNumberOfQuestions, metaData)
        }

        @Throws(ProcessingException::class, IOException::class)
        private fun JsonArray?.getGraphStructure(): Map<String, NodeNeighborhood>? {
            this ?: return null
            if (size() == 0) return null
            val neighborhood = mutableMapOf<String, NodeNeighborhood>()
            // Neighborhoods are keyed by source node name, with the source-less one stored under
            // PRE_ROOT. A later entry for the same name replaces an earlier one, and one
            // unparsable entry rejects the whole structure.
            forEach {
                val nodeNeighborhood = NodeNeighborhood.from(it.obj()) ?: return null
                neighborhood[nodeNeighborhood.from ?: "PRE_ROOT"] = nodeNeighborhood
            }
            return neighborhood
        }

        private fun JsonArray?.createNodeMakers(neighborhood: Map<String, NodeNeighborhood>): List<NodeTemplate>? {
            this ?: return null
            if (size() == 0) return null

            val templates = mutableListOf<NodeTemplate>()
            forEach {
                // If the mapper cannot build any one node, all templates are discarded.
                GrapSurveyMapper.nodeFromJson(it.obj(), neighborhood)?.let { templates.add(it) } ?: return null
            }
            return templates
        }

        private fun List<NodeTemplate>.getRootNode(neighborhoodMap: Map<String, NodeNeighborhood>): NodeTemplate? {
            val preRoot = neighborhoodMap["PRE_ROOT"] ?: return null
            // The root is the target of the first PRE_ROOT edge; any other PRE_ROOT edges are not
            // used here.
            val rootQuestionName = preRoot.edges[0].toQuestion
            return firstOrNull { it.name == rootQuestionName }
        }
    }
}
