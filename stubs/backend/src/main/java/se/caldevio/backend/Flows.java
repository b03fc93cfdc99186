/*
 * Part of the backend stand-in (see Backend.java): flows and their steps. A flow is a data file
 * data/flows/<id>.json: its steps in order and the navigation that ends it. A step whose "requires"
 * names an answer key is done once the user's answers hold that key (a submitted form, a chosen
 * practice, a capture, a signature); other steps are done once shown. Shapes follow what the app
 * reads: FlowManager / FlowStep (status), FormStepManager and UserDetailsForm (forms).
 */
package se.caldevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Flows {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 -]{6,}");
    private static final Pattern NUMBER = Pattern.compile("-?[0-9]+([.,][0-9]+)?");

    private final Backend.Data data;
    private final State state;

    Flows(Backend.Data data, State state) {
        this.data = data;
        this.state = state;
    }

    // GET /api/view/flow/status/<flow id>[?step_id=<shown step>]: the step after the shown one once that one is done,
    // else the shown one again; no step id starts the flow from its first step. After the last: completed.
    Answer status(Call call) throws IOException {
        String id = call.path.substring("/api/view/flow/status/".length()).replaceAll("^/+|/+$", "");
        JsonObject flow = file("flows", id);
        if (flow == null) return Answer.error(404, "no_flow", "Not found", "No such flow: " + id);
        Map<String, JsonObject> answers = answers(call);
        var steps = flow.getAsJsonArray("steps");
        int at = 0;
        String shown = call.query.get("step_id");
        if (shown != null) {
            for (int i = 0; i < steps.size(); i++) {
                JsonObject step = steps.get(i).getAsJsonObject();
                if (!step.get("id").getAsString().equals(shown)) continue;
                at = done(step, answers) ? i + 1 : i;
            }
        }
        if (at >= steps.size()) {
            JsonObject out = new JsonObject();
            out.addProperty("completed", true);
            if (flow.has("flex_navigation")) out.add("flex_navigation", flow.get("flex_navigation"));
            return Answer.ok(out);
        }
        JsonObject step = steps.get(at).getAsJsonObject().deepCopy();
        step.remove("requires");
        return Answer.ok(step);
    }

    // POST /api/view/start (after Views.start): a user data/flows/start.json names goes through its flow first
    // (start_flow_url), or through the sign-up (registration_needed), until that flow's last required answer is stored.
    Answer atStart(Call call, Answer start) throws IOException {
        State.Session session = state.session(call);
        if (session == null || start.status != 200) return start;
        JsonObject out = JsonParser.parseString(new String(start.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject users = file("flows", "start").getAsJsonObject("users");
        String flow = users.has(session.email) ? users.get(session.email).getAsString() : null;
        if (flow == null || completed(flow, answers(call))) return start;
        if (flow.equals("signup")) out.addProperty("registration_needed", true);
        else out.addProperty("start_flow_url", "/api/view/flow/status/" + flow);
        return Answer.ok(out);
    }

    // GET /api/flow/form/<form id>: the form with the user's stored answers in it, and where to send it.
    Answer form(Call call) throws IOException {
        String id = call.path.substring("/api/flow/form/".length());
        JsonObject form = file("forms", id);
        if (form == null) return Answer.error(404, "no_form", "Not found", "No such form: " + id);
        JsonObject stored = answers(call).get("form:" + id);
        if (stored != null) {
            for (JsonElement f : form.getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                JsonObject given = given(stored, field);
                if (given == null) continue;
                if (given.has("value") && !given.get("value").isJsonNull()) field.addProperty("value", given.get("value").getAsString());
                if (given.has("selected")) field.add("selected", given.get("selected"));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("submit_endpoint", call.path);
        out.add("form", form);
        return Answer.ok(out);
    }

    // POST /api/flow/form/<form id>, body {id, fields:[{id, value, selected}]}: checks every field the form asks for
    // (required ones answered, e-mail, phone and number forms, a select's value among its options) and stores it.
    Answer submitForm(Call call) throws IOException {
        String id = call.path.substring("/api/flow/form/".length());
        JsonObject form = file("forms", id);
        if (form == null) return Answer.error(404, "no_form", "Not found", "No such form: " + id);
        for (JsonElement f : form.getAsJsonArray("fields")) {
            JsonObject field = f.getAsJsonObject();
            JsonObject given = given(call.body, field);
            String type = field.get("type").getAsString();
            String value = given == null || !given.has("value") || given.get("value").isJsonNull() ? "" : given.get("value").getAsString();
            String name = field.has("placeholder") ? field.get("placeholder").getAsString() : field.get("id").getAsString();
            boolean required = field.has("required") && field.get("required").getAsBoolean();
            boolean answered = type.equals("checkbox") ? value.equals("true")
                : type.startsWith("radio") ? anySelected(call.body, field.get("id").getAsString()) : !value.isBlank();
            if (required && !answered) return invalid(name + " is required.");
            if (value.isBlank() || type.startsWith("radio")) continue;
            Pattern form_ = switch (type) {
                case "email" -> EMAIL;
                case "phone" -> PHONE;
                case "number" -> NUMBER;
                default -> null;
            };
            if (form_ != null && !form_.matcher(value.trim()).matches()) return invalid(name + " is not valid.");
            if (type.equals("select") && !options(field).contains(value)) return invalid(name + " is not one of the choices.");
        }
        answers(call).put("form:" + id, call.body);
        return Answer.ok(new JsonObject());
    }

    // GET /api/flow/screen/<name>: a screen the flows show (data/flows/screens/<name>.json).
    Answer screen(Call call) throws IOException {
        JsonObject screen = file("screens", call.path.substring("/api/flow/screen/".length()));
        return screen == null ? Answer.error(404, "not_found", "Not found", call.path) : Answer.ok(screen);
    }

    // GET /api/user/ixsafen: credentials for the capture SDK: a new SDK token and the user's applicant id.
    Answer ixsafenCredentials(Call call) {
        Map<String, JsonObject> answers = answers(call);
        JsonObject applicant = answers.computeIfAbsent("ixsafen_applicant", k -> new JsonObject());
        if (!applicant.has("applicant_id")) applicant.addProperty("applicant_id", state.newId());
        JsonObject out = new JsonObject();
        out.addProperty("sdk_token", state.newId());
        out.add("applicant_id", applicant.get("applicant_id"));
        return Answer.ok(out);
    }

    // POST /api/user/ixsafen {applicant_id}: the captures of that applicant are handed in; only the user's own counts.
    Answer ixsafenSubmit(Call call) {
        JsonObject applicant = answers(call).get("ixsafen_applicant");
        if (applicant == null || !applicant.get("applicant_id").equals(call.body.get("applicant_id"))) {
            return Answer.error(400, "unknown_applicant", "Verification failed", "No capture was started for this applicant.");
        }
        answers(call).put("ixsafen", call.body);
        return Answer.ok(new JsonObject());
    }

    // GET /api/flow/practices[?query=]: the practices (data/flows/practices.json); with a query, those whose name,
    // address or city holds it (at least 3 characters, as the step's search content asks).
    Answer practices(Call call) throws IOException {
        JsonObject all = file("flows", "practices");
        String query = call.query.get("query");
        if (query == null) return Answer.ok(all);
        if (query.trim().length() < 3) return Answer.error(400, "query_too_short", "Search", "Type at least 3 characters.");
        JsonArray hits = new JsonArray();
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (JsonElement p : all.getAsJsonArray("practices")) {
            JsonObject practice = p.getAsJsonObject();
            String text = (practice.get("name").getAsString() + " " + practice.get("address").getAsString() + " "
                + practice.get("city").getAsString()).toLowerCase(Locale.ROOT);
            if (text.contains(q)) hits.add(practice);
        }
        JsonObject out = new JsonObject();
        out.add("practices", hits);
        return Answer.ok(out);
    }

    // POST /api/flow/practices {id, health_centre_id}: the chosen practice, or none ("can't find": both empty).
    Answer selectPractice(Call call) throws IOException {
        String code = call.body.has("id") ? call.body.get("id").getAsString() : "";
        boolean known = code.isEmpty();
        for (JsonElement p : file("flows", "practices").getAsJsonArray("practices")) {
            known |= p.getAsJsonObject().get("code").getAsString().equals(code);
        }
        if (!known) return Answer.error(400, "unknown_practice", "Practice", "No such practice: " + code);
        answers(call).put("practice", call.body);
        return Answer.ok(new JsonObject());
    }

    // GET /api/flow/sign: a sign step's session, a new order at the identity-service stand-in (Login.Order), and the
    // identity app's URL that signs it.
    Answer signStart(Call call) {
        Login.Order order = new Login.Order(state.newId(), state.newId());
        state.orders.put(order.session, order);
        JsonObject out = new JsonObject();
        out.addProperty("url", "bankid:///?autostarttoken=" + order.token + "&redirect=null");
        out.addProperty("session", order.session);
        return Answer.ok(out);
    }

    // GET /api/flow/sign/<session>: signed (the signature stored as the user's answer "sign"), cancelled (success false,
    // with the text to show), or still pending (409, which the app polls again).
    Answer signStatus(Call call) {
        Login.Order order = state.orders.get(call.path.substring("/api/flow/sign/".length()));
        if (order == null) return Answer.error(404, "no_such_order", "Sign", "No such signing.");
        if (order.idNumber == null && !order.cancelled) return Answer.error(409, "pending", "Sign", "Not signed yet.");
        state.orders.remove(order.session);
        JsonObject out = new JsonObject();
        out.addProperty("success", !order.cancelled);
        if (order.cancelled) {
            out.addProperty("title", "Not signed");
            out.addProperty("message", "The signing was cancelled in BankID.");
        } else {
            JsonObject signed = new JsonObject();
            signed.addProperty("id_number", order.idNumber);
            answers(call).put("sign", signed);
        }
        return Answer.ok(out);
    }

    // GET /api/survey/<id>: the survey's graph (data/flows/surveys/<id>.json) and where its answers go.
    Answer survey(Call call) throws IOException {
        String id = call.path.substring("/api/survey/".length());
        JsonObject survey = file("surveys", id);
        if (survey == null) return Answer.error(404, "no_survey", "Not found", "No such survey: " + id);
        JsonObject save = new JsonObject();
        save.addProperty("url", call.path);
        save.addProperty("method", "POST");
        survey.add("save_call", save);
        return Answer.ok(survey);
    }

    // POST /api/survey/validate/<check> {"input": text}: "personal_number", a Swedish personal number (12 digits, or 10,
    // with or without "-") whose last digit is the Luhn check of the 9 before it; "age", whole years from 0 to 120;
    // "description", at least three words and at most 1000 characters. Else an error the survey shows.
    Answer validateSurveyText(Call call) {
        String kind = call.path.substring("/api/survey/validate/".length());
        String input = call.body.has("input") && !call.body.get("input").isJsonNull() ? call.body.get("input").getAsString().trim() : "";
        Boolean valid = switch (kind) {
            case "personal_number" -> personalNumber(input.replaceAll("[\\s-]", ""));
            case "age" -> input.matches("\\d{1,3}") && Integer.parseInt(input) <= 120;
            case "description" -> input.split("\\s+").length >= 3 && input.length() <= 1000;
            default -> null;
        };
        if (valid == null) return Answer.error(404, "no_validation", "Not found", "No such check: " + kind);
        if (!valid) return Answer.error(400, "invalid_input", "Check your answer", "Not a valid " + kind.replace('_', ' ') + ".");
        return Answer.ok(new JsonObject());
    }

    private static boolean personalNumber(String digits) {
        if (!digits.matches("(\\d{2})?\\d{10}")) return false;
        String ten = digits.substring(digits.length() - 10);
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            int d = (ten.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
            sum += d > 9 ? d - 9 : d;
        }
        return sum % 10 == 0;
    }

    // POST /api/survey/started/<id> {the action node's body}: the user started that survey; kept with the time, and
    // answered with both.
    Answer surveyStarted(Call call) throws IOException {
        String id = call.path.substring("/api/survey/started/".length());
        if (file("surveys", id) == null) return Answer.error(404, "no_survey", "Not found", "No such survey: " + id);
        JsonObject started = call.body.deepCopy();
        started.addProperty("started_at", java.time.Instant.now().toString());
        answers(call).put("survey-started:" + id, started);
        return Answer.ok(started);
    }

    // POST /api/survey/<id> {primary_path, history, meta}: stores the answers if the path answered every node it went
    // through, and navigates to a summary of them, whose "Done" ends the flex.
    Answer saveSurvey(Call call) throws IOException {
        String id = call.path.substring("/api/survey/".length());
        if (file("surveys", id) == null) return Answer.error(404, "no_survey", "Not found", "No such survey: " + id);
        if (!call.body.has("primary_path") || call.body.getAsJsonArray("primary_path").isEmpty()) {
            return Answer.error(400, "no_answers", "Survey", "The survey has no answers.");
        }
        StringBuilder summary = new StringBuilder();
        for (JsonElement e : call.body.getAsJsonArray("primary_path")) {
            JsonObject answer = e.getAsJsonObject();
            if (!answer.has("answer") || answer.get("answer").isJsonNull()) {
                return Answer.error(400, "unanswered", "Survey", "Please answer " + answer.get("node").getAsString() + ".");
            }
            JsonElement value = answer.get("answer");
            summary.append(summary.length() == 0 ? "" : ", ").append(value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        answers(call).put("survey:" + id, call.body);
        JsonObject part = JsonParser.parseString("{\"type\": \"title\", \"id\": \"survey-done\", \"title\": \"Thank you\"}").getAsJsonObject();
        part.addProperty("subtitle", "We got: " + summary);
        JsonObject screen = new JsonObject();
        JsonArray parts = new JsonArray();
        parts.add(part);
        screen.add("parts", parts);
        screen.add("bottom_action", JsonParser.parseString("{\"text\": \"Done\", \"action\": {\"type\": \"flex_navigate\", \"data\": {\"type\": \"finish\"}}}"));
        JsonObject node = JsonParser.parseString("{\"type\": \"screen\", \"id\": \"survey-done\", \"title\": \"Thank you\", \"revisitable\": false, \"visible_navbar\": true}").getAsJsonObject();
        node.add("screen", screen);
        JsonObject navigation = new JsonObject();
        navigation.addProperty("type", "forward");
        navigation.add("node", node);
        JsonObject out = new JsonObject();
        out.add("navigation", navigation);
        return Answer.ok(out);
    }

    // POST /api/search/symptoms {query, context, search_session_id}: a results screen whose choices answer the input
    // "symptom" (the symptoms whose title holds the query; from 2 characters), and the search session.
    Answer searchSymptoms(Call call) throws IOException {
        String query = call.body.has("query") ? call.body.get("query").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : file("flows", "symptoms_index").getAsJsonArray("symptoms")) {
            String title = e.getAsJsonObject().get("title").getAsString();
            if (query.length() >= 2 && title.toLowerCase(Locale.ROOT).contains(query)) hits.add(button(title, title));
        }
        String text = query.length() < 2 ? "Type at least 2 characters." : hits.isEmpty() ? "No symptoms match." : "Choose your main symptom.";
        return results(call, "SymptomSearchResults", "symptom", text, hits);
    }

    // POST /api/search/medications {query, context, search_session_id}: a results screen of the medicines of the register
    // (data/flows/medications.json) whose name, strength and form hold the query (from 2 characters); a choice answers
    // the input "medication" with that medicine as JSON: its id and the register's version, name, form and strength.
    Answer searchMedications(Call call) throws IOException {
        String query = call.body.has("query") ? call.body.get("query").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        JsonObject register = file("flows", "medications");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : register.getAsJsonArray("medications")) {
            JsonObject medication = e.getAsJsonObject().deepCopy();
            String title = medication.get("name").getAsString() + " " + medication.get("strength").getAsString() + " " + medication.get("form").getAsString();
            medication.add("version", register.get("version"));
            if (query.length() >= 2 && title.toLowerCase(Locale.ROOT).contains(query)) hits.add(button(title, medication.toString()));
        }
        String text = query.length() < 2 ? "Type at least 2 characters." : hits.isEmpty() ? "No medicines match." : "Choose the medicine you took.";
        return results(call, "MedicationSearchResults", "medication", text, hits);
    }

    /** A search's results screen: a title with the text, then the choices two by two, each answering the input. */
    private Answer results(Call call, String name, String inputId, String text, List<JsonObject> hits) {
        JsonArray parts = new JsonArray();
        parts.add(JsonParser.parseString("{\"type\": \"title\", \"id\": \"results-title\"}"));
        parts.get(0).getAsJsonObject().addProperty("title", text);
        for (int i = 0; i < hits.size(); i += 2) {
            JsonObject choice = new JsonObject();
            choice.addProperty("type", "binary_buttons");
            choice.addProperty("id", "results-" + i);
            choice.addProperty("input_id", inputId);
            choice.add("leading_button", hits.get(i));
            choice.add("trailing_button", i + 1 < hits.size() ? hits.get(i + 1) : hits.get(i));
            parts.add(choice);
        }
        JsonObject screen = new JsonObject();
        screen.addProperty("screen_name", name);
        screen.addProperty("center", false);
        screen.add("parts", parts);
        JsonObject out = new JsonObject();
        out.add("screen", screen);
        String sessionId = call.body.has("search_session_id") && !call.body.get("search_session_id").isJsonNull()
            ? call.body.get("search_session_id").getAsString() : state.newId();
        out.addProperty("search_session_id", sessionId);
        return Answer.ok(out);
    }

    private static JsonObject button(String title, String itemId) {
        JsonObject button = new JsonObject();
        button.addProperty("title", title);
        button.addProperty("item_id", itemId);
        return button;
    }

    /** The answers of the call's user (or of the device's anonymous visit when nobody is logged in). */
    Map<String, JsonObject> answers(Call call) {
        State.Session session = state.session(call);
        return state.answers.computeIfAbsent(session == null ? "" : session.userId, k -> new ConcurrentHashMap<>());
    }

    /** Whether every step of the flow that requires an answer has it. */
    private boolean completed(String id, Map<String, JsonObject> answers) throws IOException {
        for (JsonElement step : file("flows", id).getAsJsonArray("steps")) {
            if (!done(step.getAsJsonObject(), answers)) return false;
        }
        return true;
    }

    private static boolean done(JsonObject step, Map<String, JsonObject> answers) {
        return !step.has("requires") || answers.containsKey(step.get("requires").getAsString());
    }

    private static Answer invalid(String message) {
        return Answer.error(400, "invalid_form", "Check your details", message);
    }

    /** The submitted entry for a field: for a radio one, the entry of the same id and value. */
    private static JsonObject given(JsonObject body, JsonObject field) {
        if (!body.has("fields")) return null;
        String id = field.get("id").getAsString();
        for (JsonElement e : body.getAsJsonArray("fields")) {
            JsonObject given = e.getAsJsonObject();
            if (!given.has("id") || !given.get("id").getAsString().equals(id)) continue;
            if (!field.get("type").getAsString().startsWith("radio") || !field.has("value")
                || field.get("value").getAsString().equals(given.has("value") ? given.get("value").getAsString() : null)) return given;
        }
        return null;
    }

    /** A select field's values: its options, or its display options' values. */
    private static List<String> options(JsonObject field) {
        List<String> out = new ArrayList<>();
        if (field.has("selector_option")) field.getAsJsonArray("selector_option").forEach(o -> out.add(o.getAsString()));
        if (field.has("selector_display_options")) {
            field.getAsJsonArray("selector_display_options").forEach(o -> out.add(o.getAsJsonObject().get("value").getAsString()));
        }
        return out;
    }

    private static boolean anySelected(JsonObject body, String id) {
        if (!body.has("fields")) return false;
        for (JsonElement e : body.getAsJsonArray("fields")) {
            JsonObject given = e.getAsJsonObject();
            if (given.has("id") && given.get("id").getAsString().equals(id) && given.has("selected") && given.get("selected").getAsBoolean()) return true;
        }
        return false;
    }

    /** A JSON file data/flows/<sub>/<name>.json (flows themselves straight under data/flows), or null. */
    private JsonObject file(String sub, String name) throws IOException {
        byte[] bytes = data.bytes(sub.equals("flows") ? "flows" : "flows/" + sub, name + ".json");
        return bytes == null ? null : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
