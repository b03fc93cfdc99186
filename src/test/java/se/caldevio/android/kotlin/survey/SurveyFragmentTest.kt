package se.caldevio.android.kotlin.survey

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.survey.question.model.OptionsQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.GraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.GraphSurvey
import se.caldevio.android.kotlin.survey.question.model.graph.textquestion.GraphTextQuestion

class SurveyFragmentTest : AppTest() {

    @Test
    fun aSurveyNodeLoadsItsGraph() {
        var loaded = 0
        backend.route("GET /api/survey/") { loaded++; se.caldevio.backend.Backend.Answer.ok(com.google.gson.JsonParser.parseString("""{"save_call": {"url": "/api/survey/s", "method": "POST"}, "graph": $GRAPH}""")) }
        returningUser()
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/symptoms")
        assertEquals(1, loaded)
        assertTrue(host.texts().toString(), "Your symptoms" in host.texts())
    }

    private fun answered(symptom: String): GraphNode {
        val survey = GraphSurvey.from(JSONObject(GRAPH))!!
        val main = survey.getNextQuestion() as OptionsQuestion
        main.onSelected(main.options.first { it.samplePointName == symptom })
        return survey.getNextQuestion() as GraphNode
    }

    @Test
    fun theGraphsConditionsPickTheBranchAndATextAnswerIsRequired() {
        assertEquals("fever_days", answered("fever").name)
        val describe = answered("cough") as GraphTextQuestion
        assertEquals("describe", describe.name)
        assertFalse(describe.done())
        describe.setAnswer("A dry cough")
        assertTrue(describe.done())
    }

    private companion object {
        const val GRAPH = """{"form_name": "s", "meta": {},
          "structure": [
            {"from_node": null, "to_edges": [{"to_node": "main", "client_condition": {}}]},
            {"from_node": "main", "to_edges": [
              {"to_node": "fever_days", "client_condition": {"type": "object", "required": ["symptom"], "properties": {"symptom": {"type": "array", "items": {"enum": ["fever"]}}}}},
              {"to_node": "describe", "client_condition": {}}]},
            {"from_node": "fever_days", "to_edges": [{"to_node": "describe", "client_condition": {}}]},
            {"from_node": "describe", "to_edges": [{"to_node": "end", "client_condition": {}}]}],
          "nodes": [
            {"node_type": "radio_button_list", "name": "main", "property": "symptom", "title": "What troubles you most?",
             "input": {"validation": {}, "allowed_answers": [{"answer_id": "a1", "value": "Fever", "sample_point_name": "fever"},
               {"answer_id": "a2", "value": "Cough", "sample_point_name": "cough"}]}},
            {"node_type": "int_pad", "name": "fever_days", "property": "fever_days", "title": "Days?",
             "input": {"validation": {"type": "object", "properties": {"answer": {"type": "string", "minLength": 1}}}}},
            {"node_type": "textarea", "name": "describe", "property": "description", "title": "Describe",
             "input": {"validation": {"type": "object", "properties": {"answer": {"type": "string", "minLength": 1}}}}},
            {"node_type": "goto", "name": "end"}]}"""
    }
}
