/*
 * Part of the backend stand-in (see Backend.java): video meetings. Shapes follow what the app reads:
 * MeetingAPI (ongoing {meeting_id, participants}, upcoming, decline, connection report), MeetingInfo and
 * VideoMeetingInfoData (booked/{id}), MeetingVideoResponseData (token), MeetingRoomTimelineAPI (timeline events).
 * The booked meetings are in data/meeting/meetings.json. A meeting rings for a user once the doctor calls
 * (POST /api/doctor/call, the doctor's side: {meeting_id}, for the users of the live sessions) and stops when the
 * user declines it or hangs up. Declines and timeline events are signed with the key of the user's app install
 * (SHA256withRSA, base64 X.509 public key, given at login or device registration: State.publicKeys, State.devices) and
 * refused otherwise.
 */
package se.caldevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Meetings {

    static final String RINGING = "ringing";
    static final String DECLINED = "declined";
    static final String ENDED = "ended";

    private final State state;
    private final JsonArray meetings;

    Meetings(Backend.Data data, State state) throws IOException {
        this.state = state;
        meetings = data.json("meeting/meetings.json").getAsJsonArray("meetings");
    }

    // POST /api/doctor/call {meeting_id}: the doctor starts the call; it rings for the users of the live sessions.
    Answer doctorCalls(Call call) {
        JsonObject meeting = meeting(string(call.body, "meeting_id"));
        if (meeting == null) return Answer.error(404, "not_found", "Not found", "No such meeting");
        String id = meeting.get("meeting_id").getAsString();
        state.sessions.values().forEach(s -> calls(s.userId).put(id, RINGING));
        return Answer.ok(new JsonObject());
    }

    // GET ongoing: the meeting whose call rings for the user, with the doctor as participant; {} when none.
    Answer ongoing(Call call) {
        State.Session session = state.session(call);
        if (session == null) return notLoggedIn();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : calls(session.userId).entrySet()) {
            if (!e.getValue().equals(RINGING)) continue;
            JsonObject doctor = meeting(e.getKey()).getAsJsonObject("doctor");
            JsonObject participant = new JsonObject();
            participant.add("name", doctor.get("name"));
            participant.add("title", text(e.getKey(), session.language, "caller_subtitle"));
            JsonArray participants = new JsonArray();
            participants.add(participant);
            out.addProperty("meeting_id", e.getKey());
            out.add("participants", participants);
            break;
        }
        return Answer.ok(out);
    }

    // GET upcoming: while a call rings, the idle timer stays off; camera and microphone are asked for beforehand.
    Answer upcoming(Call call) {
        State.Session session = state.session(call);
        if (session == null) return notLoggedIn();
        boolean ringing = calls(session.userId).containsValue(RINGING);
        JsonObject out = new JsonObject();
        out.addProperty("should_disable_idle_timer", ringing);
        out.addProperty("needs_video_audio_permission", ringing);
        return Answer.ok(out);
    }

    // GET /api/view/meeting/booked/{id}?language=: the calling screen's and the meeting room's texts.
    Answer booked(Call call) {
        String id = call.path.substring(call.path.lastIndexOf('/') + 1);
        JsonObject meeting = meeting(id);
        if (meeting == null || state.session(call) == null) return Answer.error(404, "not_found", "Not found", "No such meeting");
        String language = call.query.getOrDefault("language", state.session(call).language);
        JsonObject doctor = meeting.getAsJsonObject("doctor");
        JsonObject out = new JsonObject();
        JsonObject d = new JsonObject();
        d.add("id", doctor.get("id"));
        d.add("doctor_image", doctor.get("doctor_image"));
        out.add("doctor", d);
        out.add("caller_title", doctor.get("name"));
        for (String key : new String[] {"calling_title", "caller_subtitle", "video_title", "video_subtitle"}) {
            out.add(key, text(id, language, key));
        }
        return Answer.ok(out);
    }

    // POST decline {meeting_id, timestamp, signature of "<id>:<timestamp>:notrightnow"}: the call stops ringing.
    Answer decline(Call call) {
        State.Session session = state.session(call);
        if (session == null) return notLoggedIn();
        String id = string(call.body, "meeting_id");
        String signed = id + ":" + string(call.body, "timestamp") + ":notrightnow";
        if (!signedBy(session.userId, signed, string(call.body, "signature"))) return badSignature();
        if (!RINGING.equals(calls(session.userId).get(id))) return Answer.error(409, "not_calling", "No call", "The call has ended.");
        calls(session.userId).put(id, DECLINED);
        return Answer.ok(new JsonObject());
    }

    // POST timeline {meeting_id, timestamp, event, signature of "<id>:<timestamp>:<event>:timeline", ...}: kept in order.
    Answer timeline(Call call) {
        String id = string(call.body, "meeting_id");
        String event = string(call.body, "event");
        String signed = id + ":" + string(call.body, "timestamp") + ":" + event + ":timeline";
        State.Session session = state.session(call);
        // A signed-out patient's events (the call rang before the login) are checked against every known install.
        boolean valid = session != null ? signedBy(session.userId, signed, string(call.body, "signature"))
            : java.util.stream.Stream.concat(state.publicKeys.keySet().stream(), state.devices.values().stream().map(d -> d.userId))
                .anyMatch(user -> signedBy(user, signed, string(call.body, "signature")));
        if (!valid) return badSignature();
        state.timeline.computeIfAbsent(id, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(event);
        return Answer.ok(new JsonObject());
    }

    // POST /api/view/meeting/room/start?meeting_id=&is_video_call_ongoing=: the flex start of the meeting room node.
    Answer roomStart(Call call) {
        State.Session session = state.session(call);
        if (session == null) return notLoggedIn();
        String id = call.query.get("meeting_id");
        if (meeting(id) == null) return Answer.error(404, "not_found", "Not found", "No such meeting");
        JsonObject node = new JsonObject();
        node.addProperty("type", "meeting_room");
        node.addProperty("id", "meeting-room-" + id);
        node.add("title", text(id, session.language, "room_title"));
        node.addProperty("meeting_id", id);
        JsonObject screenCall = new JsonObject();
        screenCall.addProperty("url", "/api/view/meeting/room/screen/" + id);
        screenCall.addProperty("method", "GET");
        node.add("screen_call", screenCall);
        node.addProperty("meeting_room_poll_interval", 5);
        JsonObject controls = new JsonObject();
        for (String c : new String[] {"minimize_enabled", "toggle_audio_enabled", "toggle_video_enabled", "hangup_enabled"}) {
            controls.addProperty(c, true);
        }
        node.add("video_controls_config", controls);
        node.addProperty("photo_upload_screen_endpoint", "/api/view/meeting/room/photos");
        // After the meeting: a screen that thanks the patient, and a way out of the flex.
        JsonObject ended = new JsonObject();
        ended.addProperty("type", "screen");
        ended.addProperty("id", "meeting-ended-" + id);
        ended.add("title", text(id, session.language, "ended_title"));
        ended.addProperty("visible_navbar", true);
        ended.add("screen", screen(id, session.language, "ended_title", "ended_text"));
        JsonObject after = new JsonObject();
        after.addProperty("type", "forward");
        after.add("node", ended);
        node.add("post_meeting_navigation", after);
        JsonObject navigation = new JsonObject();
        navigation.addProperty("type", "forward");
        navigation.add("node", node);
        JsonObject out = new JsonObject();
        out.add("navigation", navigation);
        return Answer.ok(out);
    }

    // GET /api/view/meeting/room/screen/{id}: the meeting room's screen content.
    Answer roomScreen(Call call) {
        State.Session session = state.session(call);
        String id = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (session == null || meeting(id) == null) return Answer.error(404, "not_found", "Not found", "No such meeting");
        return Answer.ok(screen(id, session.language, "room_title", "room_text"));
    }

    // POST /api/view/meeting/room/photos {meeting_id}: the room's photo-upload sheet, a screen whose image input sends
    // each photo to the screens' image upload (POST /api/document/image).
    Answer roomPhotos(Call call) {
        State.Session session = state.session(call);
        String id = string(call.body, "meeting_id");
        if (session == null || id == null || meeting(id) == null) return Answer.error(404, "not_found", "Not found", "No such meeting");
        JsonObject screen = screen(id, session.language, "photos_title", "photos_text");
        JsonObject input = new JsonObject();
        input.addProperty("type", "image_upload_input");
        input.addProperty("id", "meeting-photos-" + id);
        input.addProperty("input_id", "meeting_photos");
        input.addProperty("max_uploads", 3);
        JsonObject cell = new JsonObject();
        JsonObject size = new JsonObject();
        size.addProperty("width", 96);
        size.addProperty("height", 96);
        cell.add("size", size);
        cell.addProperty("corner_radius", 8);
        cell.addProperty("spacing", 8);
        JsonObject padding = new JsonObject();
        for (String side : new String[] {"top", "bottom", "leading", "trailing"}) padding.addProperty(side, 0);
        cell.add("padding", padding);
        input.add("cell_property", cell);
        JsonObject button = new JsonObject();
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("url", "/api/document/image");
        button.add("endpoint", endpoint);
        button.addProperty("background_color", "#E3F2FD");
        button.addProperty("border_color", "#2E7DA0");
        button.addProperty("upload_text", "<text align='center'><span color='#002845' size='14'>"
            + text(id, session.language, "photos_add").getAsString() + "</span></text>");
        input.add("upload_button", button);
        screen.getAsJsonArray("parts").add(input);
        return Answer.ok(screen);
    }

    // GET token/{id}: the video session of a meeting whose call is on, with its participant (the doctor) in the token.
    Answer token(Call call) {
        State.Session session = state.session(call);
        if (session == null) return notLoggedIn();
        String id = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (!RINGING.equals(calls(session.userId).get(id))) return Answer.error(404, "no_call", "No call", "The call has ended.");
        JsonObject meeting = meeting(id);
        String sessionId = "session-" + id;
        String claims = "session_id=" + sessionId + "&participants="
            + java.net.URLEncoder.encode(meeting.getAsJsonObject("doctor").get("name").getAsString(), StandardCharsets.UTF_8).replace("+", "%20");
        JsonObject video = new JsonObject();
        video.addProperty("session_id", sessionId);
        video.add("api_key", meeting.get("api_key"));
        video.addProperty("token", "T1==" + Base64.getEncoder().encodeToString(claims.getBytes(StandardCharsets.UTF_8)));
        JsonObject out = new JsonObject();
        out.add("opentok_session", video);
        return Answer.ok(out);
    }

    // PUT connection {session_id, connection_id}: the patient's connection to the video session.
    Answer connection(Call call) {
        State.Session session = state.session(call);
        if (session == null) return notLoggedIn();
        if (string(call.body, "connection_id") == null) return Answer.error(400, "bad_request", "Error", "No connection id");
        return Answer.ok(new JsonObject());
    }

    // POST hangup {meeting_id}: the patient leaves; the call ends.
    Answer hangup(Call call) {
        State.Session session = state.session(call);
        if (session == null) return notLoggedIn();
        String id = string(call.body, "meeting_id");
        if (!RINGING.equals(calls(session.userId).get(id))) return Answer.error(409, "not_calling", "No call", "The call has ended.");
        calls(session.userId).put(id, ENDED);
        return Answer.ok(new JsonObject());
    }

    /** A screen with a title and a text of the meeting's texts. */
    private JsonObject screen(String id, String language, String title, String text) {
        JsonObject titlePart = new JsonObject();
        titlePart.addProperty("type", "title");
        titlePart.addProperty("id", title);
        titlePart.add("title", text(id, language, title));
        titlePart.add("subtitle", text(id, language, text));
        JsonArray parts = new JsonArray();
        parts.add(titlePart);
        JsonObject screen = new JsonObject();
        screen.addProperty("screen_name", title);
        screen.add("parts", parts);
        return screen;
    }

    private Map<String, String> calls(String userId) {
        return state.calls.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
    }

    private JsonObject meeting(String id) {
        for (JsonElement m : meetings) {
            if (m.getAsJsonObject().get("meeting_id").getAsString().equals(id)) return m.getAsJsonObject();
        }
        return null;
    }

    private JsonElement text(String id, String language, String key) {
        JsonObject texts = meeting(id).getAsJsonObject("texts");
        JsonObject own = texts.has(language) ? texts.getAsJsonObject(language) : texts.getAsJsonObject("en");
        return own.get(key);
    }

    /** Whether signature (base64) is a SHA256withRSA signature of text by one of the user's app installs. */
    boolean signedBy(String userId, String text, String signature) {
        if (signature == null) return false;
        if (verifies(state.publicKeys.get(userId), text, signature)) return true;
        return state.devices.values().stream().anyMatch(d -> d.userId.equals(userId) && verifies(d.publicKey, text, signature));
    }

    private static boolean verifies(String key, String text, String signature) {
        if (key == null) return false;
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private static String string(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Answer notLoggedIn() {
        return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
    }

    private static Answer badSignature() {
        return Answer.error(403, "bad_signature", "Not allowed", "The request was not signed by this device.");
    }
}
