/*
 * Part of the backend stand-in (see Backend.java): the main screen's tabs and the server-driven screens. Shapes follow
 * what the app reads: AuthorizedContent (authorized_content in the start answer, a JSON string), screen.model.Screen
 * and its parts (data/screens/<name>.json), TabBadge.TextInfo (badges), SubmitInputsResponse (submit_inputs) and
 * FlexSubmitInputsResponse (flex_submit_inputs). Each screen is filled from the session and the state: the user's
 * e-mail, the unread messages, the answers the user sent.
 */
package se.caldevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.util.Map;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Screens {

    private final Backend.Data data;
    private final State state;

    Screens(Backend.Data data, State state) {
        this.data = data;
        this.state = state;
    }

    /** The tabs of a logged-in user, as the start answer carries them (a JSON string). */
    String authorizedContent() throws IOException {
        return Backend.GSON.toJson(data.json("screens/tabs.json"));
    }

    // GET /api/view/screen/<name>: the screen, filled from the session and the state.
    Answer screen(Call call) throws IOException {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        String name = call.path.substring("/api/view/screen/".length());
        byte[] bytes = data.bytes("screens", name + ".json");
        if (bytes == null || name.equals("tabs")) return Answer.error(404, "not_found", "Not found", call.path);
        Map<String, JsonObject> answers = state.answers.getOrDefault(session.userId, Map.of());
        String text = new String(bytes, java.nio.charset.StandardCharsets.UTF_8)
            .replace("{{email}}", session.email)
            .replace("{{unread}}", String.valueOf(state.unread(session.userId)))
            .replace("{{feeling}}", answers.containsKey("form") ? answers.get("form").get("feeling").getAsString() : "nothing yet");
        return Answer.ok(JsonParser.parseString(text));
    }

    // POST /api/view/screen/<name>/submit, body {inputs_data}: checks the answers as the screen's validators do
    // (a feeling is required), stores them and answers with the action to run next.
    Answer submit(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        String name = call.path.substring("/api/view/screen/".length()).replace("/submit", "");
        JsonObject inputs = call.body.has("inputs_data") ? call.body.getAsJsonObject("inputs_data") : call.body;
        JsonElement feeling = inputs.get("feeling");
        if (feeling == null || !feeling.isJsonPrimitive() || feeling.getAsString().isBlank()) {
            return Answer.error(400, "invalid_input", "Missing answer", "Tell us how you feel.");
        }
        state.answers.computeIfAbsent(session.userId, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(name, inputs);
        JsonObject action = new JsonObject();
        action.addProperty("type", "view");
        JsonObject value = new JsonObject();
        value.addProperty("value", "/api/view/screen/thanks");
        action.add("data", value);
        JsonObject out = new JsonObject();
        out.add(call.body.has("inputs_data") ? "action" : "completion_action", action);
        return Answer.ok(out);
    }

    // GET /api/view/tab/badge/messages: the unread count as the badge's text (none when all are read).
    Answer badge(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        return Answer.ok(badgeText(state.unread(session.userId)));
    }

    // POST /api/view/tab/viewed/messages: the user saw the messages, so they are read; the badge goes.
    // POST /api/view/messages/read (an http action) does the same.
    Answer read(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        state.unreadMessages.put(session.userId, 0);
        return Answer.ok(badgeText(0));
    }

    private static JsonObject badgeText(int unread) {
        JsonObject out = new JsonObject();
        out.addProperty("type", "text");
        if (unread > 0) out.addProperty("value", String.valueOf(unread));
        return out;
    }
}
