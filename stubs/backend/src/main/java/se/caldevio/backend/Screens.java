/*
 * Part of the backend stand-in (see Backend.java): the main screen's tabs and the server-driven screens. Shapes follow
 * what the app reads: AuthorizedContent (authorized_content in the start answer, a JSON string), screen.model.Screen
 * and its parts (data/screens/<name>.json), TabBadge.TextInfo (badges), SubmitInputsResponse (submit_inputs) and
 * FlexSubmitInputsResponse (flex_submit_inputs). Each screen is filled from the session and the state: the user's
 * e-mail, the unread messages, the answers the user sent.
 */
package se.caldevio.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
        return Answer.ok(fill(new String(bytes, StandardCharsets.UTF_8), session));
    }

    /** The waiting room as the user's place in the queue makes it (the live WebSocket sends it as it changes). */
    JsonElement live(State.Session session) throws IOException {
        return fill(new String(data.bytes("screens", "live.json"), StandardCharsets.UTF_8), session);
    }

    private JsonElement fill(String screen, State.Session session) {
        Map<String, JsonObject> answers = state.answers.getOrDefault(session.userId, Map.of());
        int place = state.queuePlace(session.userId);
        String text = screen
            .replace("{{email}}", session.email)
            .replace("{{unread}}", String.valueOf(state.unread(session.userId)))
            .replace("{{feeling}}", answers.containsKey("form") ? answers.get("form").get("feeling").getAsString() : "nothing yet")
            .replace("{{phone}}", answers.containsKey("profile") ? phone(answers.get("profile").getAsJsonObject("phone")) : "no phone number")
            .replace("{{pictures}}", String.valueOf(answers.containsKey("profile") && answers.get("profile").has("photos")
                ? answers.get("profile").getAsJsonArray("photos").size() : 0))
            .replace("{{booking}}", answers.containsKey("inputs") ? booking(answers.get("inputs")) : "Nothing booked yet")
            .replace("{{queue}}", place > 0 ? "You are number " + place + " in the queue" : "A doctor is ready for you");
        return JsonParser.parseString(text);
    }

    // POST /api/view/screen/<name>/submit, body {inputs_data} (submit_inputs) or the inputs themselves
    // (flex_submit_inputs): checks the answers as the screen's validators do, stores them and answers with the action
    // to run next: the form's thanks screen, or the profile's reload.
    Answer submit(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        String name = call.path.substring("/api/view/screen/".length()).replace("/submit", "");
        boolean flex = !call.body.has("inputs_data");
        JsonObject inputs = flex ? call.body : call.body.getAsJsonObject("inputs_data");
        boolean profile = name.equals("profile"), booking = name.equals("inputs");
        String problem = profile ? checkPhone(inputs.get("phone")) : booking ? checkBooking(inputs) : checkFeeling(inputs.get("feeling"));
        if (problem == null && profile && inputs.has("photos")) {
            for (JsonElement photo : inputs.getAsJsonArray("photos")) {
                String id = photo.isJsonObject() && photo.getAsJsonObject().has("upload_id") ? photo.getAsJsonObject().get("upload_id").getAsString() : "";
                if (!state.uploads.getOrDefault(session.userId, java.util.Set.of()).contains(id)) problem = "Upload the picture again.";
            }
        }
        if (problem != null) return Answer.error(400, "invalid_input", "Missing answer", problem);
        state.answers.computeIfAbsent(session.userId, k -> new ConcurrentHashMap<>()).put(name, inputs);
        if (!profile && !booking) {
            // The nurse's answer comes as a new message, so the messages tab's badge shows again.
            state.unreadMessages.put(session.userId, state.unread(session.userId) + 1);
            state.badgeSeen.remove(session.userId);
        }
        JsonObject action = new JsonObject();
        action.addProperty("type", profile || booking ? "reload" : "view");
        if (!profile && !booking) {
            JsonObject value = new JsonObject();
            value.addProperty("value", "/api/view/screen/thanks");
            action.add("data", value);
        }
        JsonObject out = new JsonObject();
        out.add(flex ? "completion_action" : "action", action);
        return Answer.ok(out);
    }

    private static String checkFeeling(JsonElement feeling) {
        boolean given = feeling != null && feeling.isJsonPrimitive() && !feeling.getAsString().isBlank();
        return given ? null : "Tell us how you feel.";
    }

    private static final Map<String, String> CLINICS = Map.of("north", "North clinic", "south", "South clinic");

    /** The booking screen's inputs: a rating 1-5, a reason, a clinic, a day from today on (epoch millis), the terms, a contact way. */
    private static String checkBooking(JsonObject in) {
        String text = in.has("reason") ? in.get("reason").getAsString() : "";
        long today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        if (!in.has("rating") || !in.get("rating").getAsString().matches("[1-5]")) return "Rate your last visit.";
        if (text.isBlank() || text.length() > 140) return "Tell us why you come, in at most 140 characters.";
        if (!in.has("clinic") || !CLINICS.containsKey(in.get("clinic").getAsString())) return "Choose a clinic.";
        if (!in.has("day") || !in.get("day").getAsJsonPrimitive().isNumber() || in.get("day").getAsLong() < today) return "Pick a day from today on.";
        if (!in.has("terms") || !in.get("terms").getAsBoolean()) return "Accept the booking terms.";
        return in.has("contact") && in.get("contact").getAsString().matches("phone|video") ? null : "Choose how we contact you.";
    }

    private static String booking(JsonObject in) {
        String day = java.time.Instant.ofEpochMilli(in.get("day").getAsLong()).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString();
        return "Booked: " + CLINICS.get(in.get("clinic").getAsString()) + " on " + day + " by " + in.get("contact").getAsString()
            + ", your last visit rated " + in.get("rating").getAsString() + " of 5";
    }

    /** A phone input sends {country_code, phone_number}. */
    private static String checkPhone(JsonElement phone) {
        if (phone == null || !phone.isJsonObject()) return "Enter your phone number.";
        JsonObject p = phone.getAsJsonObject();
        boolean valid = p.has("country_code") && p.get("country_code").getAsString().matches("\\d{1,3}")
            && p.has("phone_number") && p.get("phone_number").getAsString().matches("\\d{6,12}");
        return valid ? null : "Enter your phone number.";
    }

    // GET /api/view/tab/badge/messages: the unread count as the badge's text, until the user has seen the tab.
    Answer badge(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        return Answer.ok(badgeText(state.badgeSeen.contains(session.userId) ? 0 : state.unread(session.userId)));
    }

    // POST /api/view/tab/viewed/messages: the user has seen the tab, so its badge goes.
    Answer viewed(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        state.badgeSeen.add(session.userId);
        return Answer.ok(badgeText(0));
    }

    // POST /api/view/messages/read (an http action): every message is read.
    Answer read(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        state.unreadMessages.put(session.userId, 0);
        return Answer.ok(new JsonObject());
    }

    // POST /api/view/session/renew (submit_inputs): ends the call's session and gives its user a new one, which the
    // update_session action hands to the app, relaunched on it.
    Answer renewSession(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        state.sessions.remove(session.id);
        State.Session renewed = state.newSession(session.userId, session.email, session.country, session.language);
        renewed.deviceId = session.deviceId;
        JsonObject data = new JsonObject();
        data.addProperty("id", renewed.id);
        data.addProperty("relaunch", true);
        JsonObject action = new JsonObject();
        action.addProperty("type", "update_session");
        action.add("data", data);
        JsonObject out = new JsonObject();
        out.add("action", action);
        return Answer.ok(out);
    }

    // POST /api/view/upload, multipart (the picture as the part "file", the input's body as "context"): keeps a
    // JPEG picture and answers with its id, which the app sends back with the inputs.
    Answer upload(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        int at = indexOf(call.raw, "name=\"file\"".getBytes(StandardCharsets.US_ASCII));
        int jpeg = at < 0 ? -1 : indexOf(call.raw, new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, at);
        if (jpeg < 0) return Answer.error(400, "not_an_image", "Not a picture", "Only JPEG pictures can be uploaded.");
        String id = state.newId();
        state.uploads.computeIfAbsent(session.userId, k -> ConcurrentHashMap.newKeySet()).add(id);
        JsonObject response = new JsonObject();
        response.addProperty("upload_id", id);
        JsonObject out = new JsonObject();
        out.add("response", response);
        out.addProperty("preview_url", (String) null);
        return Answer.ok(out);
    }

    private static int indexOf(byte[] in, byte[] what) {
        return indexOf(in, what, 0);
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String phone(JsonObject p) {
        return "+" + p.get("country_code").getAsString() + " " + p.get("phone_number").getAsString();
    }

    private static JsonObject badgeText(int unread) {
        JsonObject out = new JsonObject();
        out.addProperty("type", "text");
        if (unread > 0) out.addProperty("value", String.valueOf(unread));
        return out;
    }
}
