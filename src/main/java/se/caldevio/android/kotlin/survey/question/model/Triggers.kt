/*
 * Keeps a map from action key to the Trigger list for that action, and uses it to pick which sub
 * questions to show. get builds the map from a JSON object whose keys are action names and whose
 * values are arrays of type/target objects. visibleSubQuestions then reads only the triggers for
 * one action.
 */
package se.caldevio.android.kotlin.survey.question.model

import org.json.JSONException
import org.json.JSONObject
import se.caldevio.android.kotlin.util.MeetingUtil

class Triggers(val map: Map<String, ArrayList<Trigger>>) {
    /**
     * Keeps subQuestions order and adds a sub question once for each trigger that targets its id
     * and whose show() is true, so two such triggers add it twice. An action with no entry gives
     * an empty list.
     */
    fun visibleSubQuestions(action: String, subQuestions: List<SubQuestion>): List<SubQuestion> {
        val triggers = map[action]
        val result = mutableListOf<SubQuestion>()

        for (subQuestion in subQuestions) {
            triggers?.forEach {
                if (it.target == subQuestion.id &&
                        it.show())
                    result.add(subQuestion)
            }
        }

        return result
    }

    companion object {
        @Throws(JSONException::class)
        fun get(json: JSONObject?): Triggers? =
                json?.run {
                    val map: HashMap<String, ArrayList<Trigger>> = hashMapOf()
                    keys().forEach { questionActionKey ->
                        if (!map.containsKey(questionActionKey)) {
                            map[questionActionKey] = arrayListOf()
                        }
                        MeetingUtil.asList(optJSONArray(questionActionKey)).forEach {
                            val type = it.optString("type") ?: ""
                            val target = it.optString("target") ?: ""
                            map[questionActionKey]?.add(Trigger(type, target))
                        }
                    }

                    Triggers(map)
                }
    }
}
