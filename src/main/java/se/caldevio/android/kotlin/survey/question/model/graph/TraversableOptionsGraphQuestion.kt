/*
 * Option-based question node whose selected options drive the answer forms it reports. Validity
 * checks the option names against a JSON schema. The condition map groups sample point names by
 * option property. The graph answer pairs option names with the answer time.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.Gson
import se.caldevio.android.kotlin.survey.question.model.Option

interface TraversableOptionsGraphQuestion : TraversableGraphQuestion {
    val label: String
    val property: String
    val questionType: String
    val selectedOptions: List<Option>?
    val questionAnsweredAt: Long?
    val validation: JsonSchema

    val isAnswerValid: Boolean
        get() {
            // Names are wrapped as {"answer": [...]}, serialized by Gson and reparsed by
            // JsonLoader for the schema check; a null selection gives false.
            return selectedOptions?.map { it.name }?.let {
                validation.validInstance(
                    JsonLoader.fromString(
                        Gson().toJson(
                            mapOf("answer" to it)
                        )
                    )
                )
            } ?: false
        }

    override fun asClientConditionAnswer(): Map<String, List<String>>? {
        val selectedOpts = selectedOptions ?: return null
        val polygonSelectedOptions = mutableMapOf<String, MutableList<String>>()
        val selectedOptionsWithoutPolygon = mutableListOf<String>()
        // Options without a samplePointName are skipped; every other sample name goes to the flat
        // list, and those with a property are also grouped under it.
        selectedOpts.forEach { opt ->
            opt.samplePointName?.let {
                selectedOptionsWithoutPolygon += it
                opt.property?.let { polygonName ->
                    polygonSelectedOptions[polygonName]?.also { items ->
                        items.add(it)
                    } ?: polygonSelectedOptions.put(polygonName, mutableListOf(it))
                }
            }
        }
        // This question's own property key receives the whole flat list. Example: property p,
        // options (s1, q) and (s2, none) give {q: [s1], p: [s1, s2]}.
        return if (polygonSelectedOptions.containsKey(property)) {
            polygonSelectedOptions[property]?.addAll(selectedOptionsWithoutPolygon)
            polygonSelectedOptions
        } else {
            polygonSelectedOptions[property] = selectedOptionsWithoutPolygon.toMutableList()
            polygonSelectedOptions
        }
    }

    /**
     * Returns null if either the answer time or the selection is missing.
     */
    override fun asGraphAnswer(): GraphAnswer? {
        return GraphAnswer(
            answeredAt = questionAnsweredAt ?: return null,
            answer = selectedOptions?.map { it.name } ?: return null,
            node = this.name
        )
    }
}
