/*
 * Tests the graph-driven symptom survey in two ways. The UI tests open the survey through an app
 * link on a running host, answer each branch node by node and compare the "We got:" text that the
 * submit's answer shows, so the asserted answer order follows the order of the nodes. They also
 * reroute backend calls to watch uploads and started calls. The unit tests parse small graphs from
 * the companion object with GraphSurvey.from and step through them with getNextQuestion and
 * getPreviousQuestion, with no host. Edge conditions pick the branch from the answers given, and
 * an action node is never returned as a question.
 */
package se.caldevio.android.kotlin.survey

import android.webkit.WebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.caldevio.android.R
import se.caldevio.android.AppTest
import se.caldevio.backend.Backend
import se.caldevio.android.kotlin.survey.question.model.OptionsQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.GraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.GraphSurvey
import se.caldevio.android.kotlin.survey.question.model.graph.textquestion.GraphTextQuestion

class SurveyFragmentTest : AppTest() {

    /** A returning user's symptom survey, on the rash branch: the question that asks for a photo. */
    private fun openTheRashQuestion() {
        returningUser()
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/symptoms")
        // Gives the survey time to load before its first options are tapped.
        host.step("wait:3")
        host.step("tap:Rash")
        host.step("tap:Next")
    }

    /** Each kind of question in turn (stubs/backend/data/flows/surveys/symptoms.json), the rash branch with its photo. */
    @Test
    fun theSymptomSurveyIsAnsweredQuestionByQuestionAndSaved() {
        openTheRashQuestion()
        assertTrue(host.texts().toString(), "Show us the rash" in host.texts())
        host.step("tap:Add photo")
        host.step("tap:Photo library")
        host.step("photo")
        host.step("tap:Next")
        host.step("tap:No")
        host.step("tap:Next")
        host.step("tap:Headache")
        host.step("tap:Tiredness")
        host.step("tap:Next")
        host.step("tap:Mild")
        host.step("tap:Severe")
        host.step("tap:Next")
        host.step("type:edit_text_text_field=Red spots on my arm")
        host.step("tap:Next")
        // The test expects this number to be rejected with the personal number message, and the
        // one typed after Cancel to pass.
        host.step("type:edit_text_float_label=199001012386")
        host.step("tap:Next")
        assertTrue(host.texts().toString(), "That is not a valid personal number." in host.texts())
        // Closes the error before the number is corrected.
        host.step("tap:Cancel")
        host.step("type:edit_text_float_label=199001012385")
        host.step("tap:Next")
        assertTrue(host.texts().toString(), "Rest and drink water" in host.texts())
        host.step("tap:Next")
        host.step("tap:Send")
        val saved = host.texts().first { it.startsWith("We got:") }
        // Answers in node order: each answer id, a generated photo id matched as word characters,
        // the two symptoms in either order, the severity object, the free text and the personal
        // number.
        assertTrue(saved, Regex("""We got: \["a3"], \["\w+"], \["b2"], \["(c1","c2|c2","c1)"], \{"severity":\["s3"]}, Red spots on my arm, 199001012385""").matches(saved))
        host.step("tap:Done")
        assertEquals(se.caldevio.android.kotlin.activity.MainActivity::class.java, host.top?.javaClass)
    }

    /** A photo from the gallery whose upload failed is sent again on a tap, and stays in the phone's gallery. */
    @Test
    fun aRetriedUploadOfAGalleryPhotoKeepsThePhotoOnThePhone() {
        // Captured by the route below: uploads fail with 503 until the test sets this to false.
        var down = true
        val uploads = mutableListOf<Int>()
        // lateinit lets the lambda refer to the route that backend.route is still returning; once
        // down is false, the call goes to upload.answer.
        lateinit var upload: Backend.Route
        // Records the status of every answer, failed or not, so the last entry shows whether the
        // retry succeeded.
        upload = backend.route("POST /api/document") { call ->
            (if (down) Backend.Answer.error(503, "down", "Down", "Try later") else upload.answer(call)).also { uploads += it.status }
        }!!
        openTheRashQuestion()
        host.step("tap:Add photo")
        host.step("tap:Photo library")
        host.step("photo")
        down = false
        host.step("tap:retryPhotoParent")
        // The retry is the last upload and has to succeed with 200.
        assertEquals(200, uploads.last())
        // The gallery folder next to the app's data folder has to hold exactly one file after the
        // failed upload and the retry.
        val gallery = RuntimeEnvironment.getApplication().filesDir.parentFile!!.resolveSibling("gallery")
        assertEquals(1, gallery.list()!!.size)
    }

    /** The "something else" branch: text, image list, html, info screen, contextable object, taggable photos, consent, then its action node's call. */
    @Test
    fun theOtherBranchShowsPagesAsksConsentAndCallsItsAction() {
        val started = mutableListOf<String>()
        var standIn: Backend.Route? = null
        // Records the body of each call to the started endpoint, then answers it with the route's
        // own answer through standIn.
        standIn = backend.route("POST /api/survey/started/") { call -> started += call.body.toString(); standIn!!.answer(call) }
        returningUser()
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/symptoms")
        host.step("wait:3")
        host.step("tap:Something else")
        host.step("tap:Next")
        host.step("type:edit_text_float_label=My knee")
        host.step("tap:Next")
        host.step("tap:Left")
        host.step("tap:Next")
        // Robolectric's WebView shadow keeps the data of the last loadDataWithBaseURL call, so the
        // html page can be compared without rendering it.
        val page = shadowOf(host.top!!.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL
        assertEquals("<p>Keep the sore part still.</p>", page.data)
        host.step("tap:Next")
        assertTrue(host.texts().toString(), "Cold packs ease the swelling." in host.texts())
        host.step("tap:Next")
        assertTrue(host.texts().toString(), "Knee pain, two months ago" in host.texts())
        host.step("tap:Next")
        host.step("tap:Add photo")
        host.step("tap:Photo library")
        host.step("photo")
        host.step("tap:Next")
        host.step("tap:The doctor may read my prescriptions")
        host.step("tap:Send")
        // Exactly one started call is made, and it names the survey's form.
        assertEquals(listOf("""{"form":"symptoms"}"""), started)
        val saved = host.texts().first { it.startsWith("We got:") }
        // Answers in node order: the branch choice, the text, the chosen image, the contextable
        // object, the tagged photo under "front" with a generated id, and the consent.
        assertTrue(saved, Regex("""We got: \["a4"], My knee, \["e1"], \[\{"type":"last_visit","value":"knee"}], \{"front":\["\w+"]}, \[\{"type":"prescription_records"}]""").matches(saved))
    }

    /** The fever branch: a number and a text area that the server checks (a rejected age shows the node's error), and a medication search whose choice is its node's answer. */
    @Test
    fun theFeverBranchChecksAnswersAtTheServerAndSearchesTheMedication() {
        returningUser()
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/symptoms")
        host.step("wait:3")
        host.step("tap:Fever")
        host.step("tap:Next")
        host.step("type:edit_text_float_label=3")
        host.step("tap:Next")
        // The server's check rejects this age, and its node's error text is shown.
        host.step("type:edit_text_float_label=130")
        host.step("tap:Next")
        assertTrue(host.texts().toString(), "Please give your age in whole years." in host.texts())
        // Closes the error before a valid age is typed.
        host.step("tap:Cancel")
        host.step("type:edit_text_float_label=34")
        host.step("tap:Next")
        host.step("tap:searchBarParent")
        host.step("type:searchTextView=ipren")
        host.step("tap:Ipren 400 mg tablet")
        host.step("type:edit_text_text_field=Ipren and rest")
        host.step("tap:Next")
        host.step("tap:Next")
        host.step("tap:Send")
        val saved = host.texts().first { it.startsWith("We got:") }
        // Compared exactly: the medication answer is the chosen search result's object, with its
        // external id and version.
        assertEquals("""We got: ["a1"], 3, 34, [{"type":"medication","external_api_result_id":"ipren-400","external_api_version":"2026-12"}], Ipren and rest""", saved)
    }

    /**
     * Parses GRAPH, answers the first question by choosing the option with the given sample point
     * name, and returns the node that the edge conditions pick next; the !! fails if the graph
     * does not parse.
     */
    private fun answered(symptom: String): GraphNode {
        val survey = GraphSurvey.from(JSONObject(GRAPH))!!
        val main = survey.getNextQuestion() as OptionsQuestion
        main.onSelected(main.options.first { it.samplePointName == symptom })
        return survey.getNextQuestion() as GraphNode
    }

    @Test
    fun theGraphsConditionsPickTheBranchAndATextAnswerIsRequired() {
        // "fever" meets the first edge's condition and goes to fever_days; "cough" does not, so it
        // falls to the describe edge, whose condition is empty.
        assertEquals("fever_days", answered("fever").name)
        val describe = answered("cough") as GraphTextQuestion
        assertEquals("describe", describe.name)
        // describe's validation needs a string of at least one character, so the node is not done
        // until an answer is set.
        assertFalse(describe.done())
        describe.setAnswer("A dry cough")
        assertTrue(describe.done())
    }

    @Test
    fun goingBackPastAnActionNodeShowsTheQuestionBeforeIt() {
        val survey = GraphSurvey.from(JSONObject(ACTION_GRAPH))!!
        // The first two calls give first and then second, passing over the action node between
        // them.
        assertEquals("first", (survey.getNextQuestion() as GraphNode).name)
        assertEquals("second", (survey.getNextQuestion() as GraphNode).name)
        // Going back from second also passes over act and lands on first.
        assertEquals("first", (survey.getPreviousQuestion() as? GraphNode)?.name)
    }

    private companion object {
        /**
         * A straight line first → act → second → end, where act is an action node between two text
         * areas.
         */
        const val ACTION_GRAPH = """{"form_name": "s", "meta": {},
          "structure": [
            {"from_node": null, "to_edges": [{"to_node": "first", "client_condition": {}}]},
            {"from_node": "first", "to_edges": [{"to_node": "act", "client_condition": {}}]},
            {"from_node": "act", "to_edges": [{"to_node": "second", "client_condition": {}}]},
            {"from_node": "second", "to_edges": [{"to_node": "end", "client_condition": {}}]}],
          "nodes": [
            {"node_type": "textarea", "name": "first", "property": "first", "title": "First", "input": {"validation": {}}},
            {"node_type": "action", "name": "act", "action": {"method": "patch", "endpoint": "/api/survey/started/s"}},
            {"node_type": "textarea", "name": "second", "property": "second", "title": "Second", "input": {"validation": {}}},
            {"node_type": "goto", "name": "end"}]}"""
        /**
         * main has two edges: the first is taken only when the symptom answer is in the enum
         * ["fever"], and the second, with an empty condition, takes every other answer.
         */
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
