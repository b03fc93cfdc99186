/*
 * Builds a consent description from JSON by mapping each element of its "content" array to a
 * ConsentContent subtype chosen by the element's "type" string.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

import com.google.gson.JsonObject

data class Consent(val content: List<ConsentContent>) {

    companion object {

        /**
         * A null object or a missing "content" array gives null. Each element must have "type" and
         * "label_title", and an unknown type throws IllegalArgumentException.
         */
        fun from(jsonObject: JsonObject?): Consent? {
            if (jsonObject == null) {
                return null
            }

            val content = jsonObject.get("content")?.asJsonArray
            return Consent(
                content?.map { it.asJsonObject }?.map { jsonObject ->
                    val type = jsonObject["type"].asString
                    val label = jsonObject["label_title"].asString
                    when (type) {
                        "checkbox" -> ConsentCheckbox(
                            label = label
                        )
                        "prescription_consent_group" -> ConsentGroup(
                            label = label,
                            copy = jsonObject.get("copy")?.asString,
                            names = jsonObject.get("doctor_prescription_consent_group")?.asJsonArray?.map { element ->
                                element.asString
                            } ?: emptyList()
                        )
                        "prescription_consent_info" -> ConsentInfo(
                            label = label,
                            copy = jsonObject["copy"].asString
                        )
                        else -> throw IllegalArgumentException("unsupported consent content type $type")
                    }
                } ?: return null
            )
        }

    }

}
