/*
 * Part of the backend stand-in (see Backend.java): what the app reports besides its screens, and the
 * analytics collector that the Snowplow stand-in sends to (collector.example resolves here). Push
 * tokens, vital signs, app-log batches and analytics events are kept in State; the start data gets
 * the universal links and the client theme (data/misc); PDFs are served from data/misc, uploads (a survey's or a screen's) get a code.
 */
package se.caldevio.backend;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Misc {

    private final Backend.Data data;
    private final State state;

    Misc(Backend.Data data, State state) {
        this.data = data;
        this.state = state;
    }

    /** What POST /api/view/start adds: the universal links, the client theme, and (logged in) the authorized content. */
    static void start(Backend.Data data, boolean loggedIn, JsonObject out) {
        try {
            out.add("universal_links", data.json("misc/links.json"));
            out.add("client_theme", data.json("misc/theme.json"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // Until the screens give the main screen its tabs: one bundled home tab, which deep links that need a session
        // find as the logged-in user's authorized content.
        if (loggedIn && !out.has("authorized_content")) {
            out.add("authorized_content", com.google.gson.JsonParser.parseString("{\"tab_specification\": {\"tabs\": [{"
                + "\"id\": \"home\", \"title\": \"Home\", \"icon\": {\"url\": \"https://clinic-main.example/images/bankid.png\"},"
                + " \"selected_icon\": {\"url\": \"https://clinic-main.example/images/bankid.png\"}, \"content\": {\"type\": \"bundled\", \"name\": \"home\"}}]}}"));
        }
    }

    // POST /api/view/push-token {token, pub_key}: the logged-in user's device token for pushes; before a login (a phone
    // whose SMS code was just verified), kept by the phone's public key.
    Answer pushToken(Call call) {
        State.Session session = state.session(call);
        if (session == null && !call.body.has("pub_key")) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        if (!call.body.has("token")) return Answer.error(400, "bad_request", "Error", "No token");
        state.pushTokens.put(session != null ? session.userId : "key:" + call.body.get("pub_key").getAsString(), call.body.get("token").getAsString());
        return Answer.ok(new JsonObject());
    }

    // POST /api/view/recovery/push-token {token, device_id}: a recovering device's token, by its device id.
    Answer recoveryPushToken(Call call) {
        if (!call.body.has("token") || !call.body.has("device_id")) return Answer.error(400, "bad_request", "Error", "No token");
        state.pushTokens.put("device:" + call.body.get("device_id").getAsString(), call.body.get("token").getAsString());
        return Answer.ok(new JsonObject());
    }

    // POST /api/view/vital_signs {battery, permissions, network, accessibility, meta}: kept with the user.
    Answer vitalSigns(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        JsonObject report = call.body.deepCopy();
        report.addProperty("user_id", session.userId);
        state.vitalSigns.add(report);
        return Answer.ok(new JsonObject());
    }

    // POST /api/log/batch {logs: [{level, message, logger_name, @timestamp}]}: the app's logs, kept in order.
    Answer logBatch(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        if (!call.body.has("logs")) return Answer.error(400, "bad_request", "Error", "No logs");
        call.body.getAsJsonArray("logs").forEach(log -> state.logs.add(log.getAsJsonObject()));
        JsonObject out = new JsonObject();
        out.addProperty("received", call.body.getAsJsonArray("logs").size());
        return Answer.ok(out);
    }

    // GET /i?e=se&se_ca=…&cx=… (the collector, on collector.example): one tracked event, kept with its entities decoded.
    Answer collect(Call call) {
        Map<String, String> event = new LinkedHashMap<>(call.query);
        String cx = event.get("cx");
        if (cx != null) event.put("co", new String(Base64.getUrlDecoder().decode(cx), java.nio.charset.StandardCharsets.UTF_8));
        state.events.add(event);
        // The collector's answer: a 1x1 transparent GIF.
        return new Answer(200, Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"), "image/gif");
    }

    // GET /api/documents/<name>.pdf: a document of the logged-in user, from data/misc.
    Answer document(Call call) throws IOException {
        if (state.session(call) == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        byte[] bytes = data.bytes("misc", call.path.substring("/api/documents/".length()));
        if (bytes == null) return Answer.error(404, "not_found", "Not found", call.path);
        return new Answer(200, bytes, "application/pdf");
    }

    // POST /api/document (multipart, part "file"): an uploaded photo or document of the logged-in user; its code.
    Answer upload(Call call) {
        if (state.session(call) == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        String type = call.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) return Answer.error(400, "bad_request", "Error", "No file");
        String code = state.newId();
        state.documents.put(code, call.header("Content-Length"));
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        return Answer.ok(out);
    }

    // POST /api/document/image (multipart, part "file"): a screen's image upload input; its response (the code) goes back
    // with the screen's inputs.
    Answer imageUpload(Call call) {
        Answer stored = upload(call);
        if (stored.status != 200) return stored;
        JsonObject out = new JsonObject();
        out.add("response", com.google.gson.JsonParser.parseString(new String(stored.bytes, java.nio.charset.StandardCharsets.UTF_8)));
        return Answer.ok(out);
    }
}
