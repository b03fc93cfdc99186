/*
 * Turns one graph survey node, given as JSON, into a node template. nodeFromJson reads the node's
 * type and name, resolves the type through NodeType's lookup, and finds the node's neighborhood in
 * the structure map by its name. GOTO nodes are built from the JSON alone. Every other type needs
 * a neighborhood and is handed to nonTerminalNodeFromJson, which picks the matching template
 * factory. A missing name, an unrecognised type, a missing neighborhood, a factory returning null
 * or an exception inside the try all give null; only the last three are logged remotely.
 */
package se.caldevio.android.kotlin.survey

import com.google.gson.JsonObject
import java.util.Locale
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.actionnode.ActionNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.binaryquestion.GraphBinaryQuestionTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.GraphContextableConsentNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.contextableobject.GraphContextableObjectNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.gotonode.GoToNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.htmlnode.GraphHtmlNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.infoboxes.GraphInfoBoxesNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.infoscreenquestion.GraphMedicationSearchNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.infoscreenquestion.GraphScreenNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.infotext.GraphInfoTextNodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.optionsquestion.GraphOptionsQuestionTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.photo.GraphPhotoQuestionTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.picker.GraphPickerQuestionTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.taggablephotos.GraphTaggablePhotosQuestionTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.textquestion.GraphTextQuestionTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.textquestion.ValidatedGraphTextQuestionTemplate

internal class GrapSurveyMapper {

    companion object {
        /**
         * Returns null, never throws, for any failure inside the try; structure is keyed by node
         * name and gives each non-GOTO node its neighborhood.
         */
        fun nodeFromJson(nodeJson: JsonObject?, structure: Map<String, NodeNeighborhood>): NodeTemplate? {
            nodeJson ?: return null

            // The lookup upper-cases the text first, so "radio_button_list" resolves to
            // RADIO_BUTTON_LIST; an unknown type returns null here without any log.
            val nodeType = NodeType[(nodeJson["node_type"]?.asString ?: "")] ?: return null
            // These reads sit outside the try, so an exception thrown while reading node_type or
            // name is not caught by the handler below.
            val nodeName = nodeJson["name"]?.asString ?: return null

            val nodeNeighborhood = structure[nodeName]
            return try {
                // GOTO is checked before the neighborhood, so a GOTO node still parses when
                // structure has no entry for its name.
                if (nodeType == NodeType.GOTO) {
                    GoToNodeTemplate.from(nodeJson)
                } else if (nodeNeighborhood == null) {
                    RemoteLog.e("GRAPH", "No node neighborhood found for node ${nodeName}")
                    // This return leaves nodeFromJson at once instead of giving a value to the try
                    // expression.
                    return null
                } else {
                    val node =
                        nonTerminalNodeFromJson(nodeType, nodeJson, nodeNeighborhood)
                    if (node == null) {
                        // A null from a factory is logged with the whole node JSON, so the failing
                        // input can be seen in the remote log.
                        RemoteLog.e("GRAPH", "Couldn't parse node: $nodeJson")
                    }
                    node
                }
            } catch (e: Exception) {
                // Catches any exception thrown by a template factory, logs it, and turns it into a
                // null result.
                RemoteLog.e("GRAPH", "Couldn't parse Json for graph node", e)
                null
            }
        }

        /**
         * Chooses the factory by node type; the three text types and their API-validated variants
         * differ only in the Style passed. GOTO reaches the else branch and gives null, but
         * nodeFromJson handles GOTO itself and never sends it here.
         */
        private fun nonTerminalNodeFromJson(nodeType: NodeType, nodeJson: JsonObject, structure: NodeNeighborhood) =
            when (nodeType) {
                NodeType.TEXT -> GraphTextQuestionTemplate.from(nodeJson, structure, TextQuestion.Style.TEXT)
                NodeType.TEXTAREA -> GraphTextQuestionTemplate.from(nodeJson, structure, TextQuestion.Style.AREA)
                NodeType.INT_PAD -> GraphTextQuestionTemplate.from(nodeJson, structure, TextQuestion.Style.NUMBER)
                NodeType.API_VALIDATED_TEXT ->
                    ValidatedGraphTextQuestionTemplate.from(nodeJson, structure, TextQuestion.Style.TEXT)
                NodeType.API_VALIDATED_TEXTAREA ->
                    ValidatedGraphTextQuestionTemplate.from(nodeJson, structure, TextQuestion.Style.AREA)
                NodeType.API_VALIDATED_INT_PAD ->
                    ValidatedGraphTextQuestionTemplate.from(nodeJson, structure, TextQuestion.Style.NUMBER)

                NodeType.ACTION -> ActionNodeTemplate.from(nodeJson, structure)
                NodeType.INFOTEXT -> GraphInfoTextNodeTemplate.from(nodeJson, structure)
                NodeType.INFOBOXES -> GraphInfoBoxesNodeTemplate.from(nodeJson, structure)
                NodeType.HTML -> GraphHtmlNodeTemplate.from(nodeJson, structure)
                NodeType.A_XOR_B -> GraphBinaryQuestionTemplate.from(nodeJson, structure)
                NodeType.RADIO_BUTTON_LIST -> GraphOptionsQuestionTemplate.from(nodeJson, structure, radioGroup = true)
                // Built exactly like RADIO_BUTTON_LIST, with the same factory and the same
                // radioGroup flag.
                NodeType.RADIO_BUTTON_IMAGELIST -> GraphOptionsQuestionTemplate.from(nodeJson, structure, radioGroup = true)
                // The same factory as the radio button types, differing only in radioGroup =
                // false.
                NodeType.CHECKBOXES -> GraphOptionsQuestionTemplate.from(nodeJson, structure, radioGroup = false)
                NodeType.PHOTO -> GraphPhotoQuestionTemplate.from(nodeJson, structure)
                NodeType.TAGGABLE_PHOTOS -> GraphTaggablePhotosQuestionTemplate.from(nodeJson, structure)
                NodeType.PICKER -> GraphPickerQuestionTemplate.from(nodeJson, structure)
                NodeType.INFO_SCREEN -> GraphScreenNodeTemplate.from(nodeJson, structure)
                NodeType.CONTEXTABLE_OBJECT -> GraphContextableObjectNodeTemplate.from(nodeJson, structure)
                NodeType.CONTEXTABLE_PRESCRIPTION_RECORDS_CONSENT ->
                    GraphContextableConsentNodeTemplate.from(nodeJson, structure)
                NodeType.MEDICATION_SEARCH ->
                    GraphMedicationSearchNodeTemplate.from(nodeJson, structure)
                else -> null
            }
    }

    /**
     * Constant names must match the node_type strings once these are upper-cased; adding a type
     * here also needs a branch in nonTerminalNodeFromJson, or that type falls to its else and
     * gives null.
     */
    internal enum class NodeType {
        GOTO,
        TEXT,
        TEXTAREA,
        INT_PAD,
        API_VALIDATED_TEXT,
        API_VALIDATED_TEXTAREA,
        API_VALIDATED_INT_PAD,

        // is the action node really used?
        ACTION,
        INFOTEXT,
        INFOBOXES,
        HTML,
        A_XOR_B,
        RADIO_BUTTON_LIST,
        RADIO_BUTTON_IMAGELIST,
        CHECKBOXES,
        PHOTO,
        TAGGABLE_PHOTOS,
        PICKER,
        INFO_SCREEN,
        CONTEXTABLE_OBJECT,
        CONTEXTABLE_PRESCRIPTION_RECORDS_CONSENT,
        MEDICATION_SEARCH
        ;

        companion object {
            /**
             * Built once from every constant's name; the value type is nullable, but the map holds
             * no null values.
             */
            private val stringToEnum: Map<String, NodeType?> = NodeType.values().associateBy(NodeType::name)

            operator fun get(value: String): NodeType? {
                // Writes the raw type string to standard output on every lookup.
                print(value)
                return stringToEnum[value.uppercase(Locale.ROOT)]
            }
        }
    }
}
