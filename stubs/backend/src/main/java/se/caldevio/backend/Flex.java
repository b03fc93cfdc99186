/*
 * Part of the backend stand-in (see Backend.java): flex navigations. Each flex is a JSON file data/flex/<flex>.json:
 * "start" (the start config: navigation, progress_map, top_right_button), "navigations" (named navigations, fetched by
 * reference navigations) and "screens" (named screens, the content of screen nodes). Calls: POST (or GET)
 * /api/flex/<flex>/start, /api/flex/<flex>/navigation/<name>, /api/flex/<flex>/screen/<name>. Texts may hold {{key}}:
 * the value of that key in the request's body or in the flex memory the app merges into it (its containers' values).
 * Each flex is also a universal link, https://<host>/app-link/app/flex/<flex>, that needs a session when its file says
 * "requires_session": true. A user who has a flex to go through at the start (data/flex/start.json: user id to flex) gets it as the start's
 * flex_start_call until a finish navigation of that flex is served to them.
 */
package se.caldevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Flex {

    private static final Pattern KEY = Pattern.compile("\\{\\{([a-z_0-9-]+)}}");

    private final Backend.Data data;
    private final State state;

    Flex(Backend.Data data, State state) throws IOException {
        this.data = data;
        this.state = state;
        data.json("flex/start.json").entrySet().forEach(e -> state.flexStarts.put(e.getKey(), e.getValue().getAsString()));
    }

    /** The call the start hands the app when the session's user has a flex to go through, or null. */
    static JsonObject startCall(State state, State.Session session) {
        String name = session == null ? null : state.flexStarts.get(session.userId);
        if (name == null) return null;
        JsonObject call = new JsonObject();
        call.addProperty("url", "/api/flex/" + name + "/start");
        call.addProperty("method", "POST");
        return call;
    }

    /** The start's universal links: one for each flex, whose config call is the flex's start. */
    static JsonObject universalLinks(Backend.Data data) throws IOException {
        JsonObject links = new JsonObject();
        try (var files = Files.list(data.dir.resolve("flex"))) {
            for (var file : files.sorted().toList()) {
                String name = file.getFileName().toString().replaceFirst("\\.json$", "");
                JsonObject flex = data.json("flex/" + name + ".json");
                if (!flex.has("start")) continue;
                JsonObject link = new JsonObject();
                link.addProperty("type", "FLEX");
                JsonObject call = new JsonObject();
                call.addProperty("url", "/api/flex/" + name + "/start");
                call.addProperty("method", "POST");
                link.add("flex_config", call);
                link.addProperty("requires_session", flex.has("requires_session") && flex.get("requires_session").getAsBoolean());
                links.add("/flex/" + name, link);
            }
        }
        JsonObject out = new JsonObject();
        out.add("links", links);
        JsonArray roots = new JsonArray();
        roots.add("/app-link/app");
        out.add("root_paths", roots);
        return out;
    }

    // /api/flex/<flex>/<start|navigation|screen>[/<name>]
    Answer flex(Call call) throws IOException {
        String[] p = call.path.substring("/api/flex/".length()).split("/");
        JsonObject flex = p.length < 2 ? null : flexData(p[0]);
        if (flex == null) return notFound(call);
        if (p[1].equals("photo") && p.length > 2 && state.flexPhotos.containsKey(p[2])) return new Answer(200, state.flexPhotos.get(p[2]), "image/jpeg");
        Map<String, String> values = values(call);
        JsonElement out = switch (p[1]) {
            case "start" -> flex.get("start");
            case "navigation" -> p.length > 2 && flex.has("navigations") ? flex.getAsJsonObject("navigations").get(p[2]) : null;
            case "screen" -> p.length > 2 && flex.has("screens") ? flex.getAsJsonObject("screens").get(p[2]) : null;
            case "schedule" -> flex.has("schedule") ? schedule(p[0], flex.getAsJsonObject("schedule"), call) : null;
            case "book" -> flex.has("schedule") ? book(p[0], flex.getAsJsonObject("schedule"), call, values) : null;
            case "search" -> flex.has("search") ? search(flex.getAsJsonObject("search"), call) : null;
            case "conversation" -> flex.has("conversation") ? conversation(p[0], flex.getAsJsonObject("conversation"), call, values) : null;
            case "send" -> flex.has("conversation") ? send(p[0], flex.getAsJsonObject("conversation"), call) : null;
            case "typing" -> typing(p[0], call);
            case "upload" -> flex.has("conversation") ? upload(call) : null;
            case "sign" -> flex.has("signing") ? signStart(p[0]) : null;
            case "signed" -> flex.has("signing") ? signPoll(flex.getAsJsonObject("signing"), call, values) : null;
            default -> null;
        };
        if (out == null) return notFound(call);
        if (out.isJsonObject() && out.getAsJsonObject().has("vl_error")) return Answer.json(409, out);
        JsonElement type = out.isJsonObject() ? out.getAsJsonObject().get("type") : null;
        if (p[1].equals("navigation") && type != null && type.getAsString().equals("finish")) {
            State.Session session = state.session(call);
            if (session != null) state.flexStarts.remove(session.userId, p[0]);
        }
        return Answer.ok(fill(out, values));
    }

    /**
     * The schedule (ScheduleConfig) of the flex's "schedule": its days ("from": the first, "count" of them; the query's
     * week=N moves on N times that many), each day's hours and the slots in them that nobody has booked; a slot's
     * navigation books it. No free slot: the "empty" dialog or navigation. A bottom button shows the next days.
     */
    private JsonObject schedule(String flex, JsonObject spec, Call call) {
        int week = Integer.parseInt(call.query.getOrDefault("week", "0"));
        JsonArray allDays = spec.getAsJsonArray("days");
        int count = spec.get("count").getAsInt();
        JsonArray days = new JsonArray();
        for (int d = week * count; d < Math.min(allDays.size(), (week + 1) * count); d++) {
            JsonObject day = allDays.get(d).getAsJsonObject();
            JsonArray components = new JsonArray();
            if (day.has("info")) {
                JsonObject info = new JsonObject();
                info.addProperty("type", "info_box");
                info.add("text", day.get("info"));
                info.add("image", spec.get("info_image"));
                components.add(info);
            }
            for (var hour : day.getAsJsonObject("hours").entrySet()) {
                JsonArray slots = new JsonArray();
                for (JsonElement time : hour.getValue().getAsJsonArray()) {
                    String slot = day.get("title").getAsString() + " " + time.getAsString();
                    if (state.bookedSlots.contains(flex + "/" + slot)) continue;
                    JsonObject bookCall = new JsonObject();
                    bookCall.addProperty("url", "/api/flex/" + flex + "/book?slot=" + java.net.URLEncoder.encode(slot, java.nio.charset.StandardCharsets.UTF_8));
                    bookCall.addProperty("method", "POST");
                    JsonObject navigation = new JsonObject();
                    navigation.addProperty("type", "reference");
                    navigation.add("call", bookCall);
                    JsonObject s = new JsonObject();
                    s.addProperty("text", time.getAsString());
                    s.add("navigation", navigation);
                    slots.add(s);
                }
                if (slots.isEmpty()) continue;
                JsonObject h = new JsonObject();
                h.addProperty("type", "hour");
                h.addProperty("title", hour.getKey());
                h.add("slots", slots);
                components.add(h);
            }
            if (components.size() == (day.has("info") ? 1 : 0)) continue;
            JsonObject out = new JsonObject();
            out.add("title", day.get("title"));
            out.add("components", components);
            days.add(out);
        }
        JsonObject config = new JsonObject();
        if (days.isEmpty()) {
            config.add("empty_schedule_dialog", spec.get("empty_dialog"));
            config.add("empty_schedule_navigation", spec.get("empty_navigation"));
            return config;
        }
        JsonObject schedule = new JsonObject();
        schedule.add("title", spec.get("title"));
        schedule.add("days", days);
        config.add("schedule", schedule);
        if (allDays.size() > (week + 1) * count) {
            JsonObject next = new JsonObject();
            next.addProperty("url", "/api/flex/" + flex + "/schedule?week=" + (week + 1));
            next.addProperty("method", "POST");
            JsonObject button = new JsonObject();
            button.add("title", spec.get("next_title"));
            button.add("call", next);
            config.add("bottom_button_data", button);
        }
        return config;
    }

    /** Books the slot of the query for the caller: the flex's "booked" navigation, or an error when it is taken. */
    private JsonElement book(String flex, JsonObject spec, Call call, Map<String, String> values) {
        String slot = call.query.get("slot");
        if (slot == null || !state.bookedSlots.add(flex + "/" + slot)) {
            return Answer.errorBody("slot_taken", spec.get("taken_title").getAsString(), spec.get("taken_message").getAsString());
        }
        values.put("slot", slot);
        return spec.get("booked");
    }

    /** Search results (SearchResponse: a screen and the search session's id) for the query among the "items". */
    private JsonObject search(JsonObject spec, Call call) {
        String query = call.body.has("query") ? call.body.get("query").getAsString().toLowerCase(java.util.Locale.ROOT) : "";
        JsonArray parts = new JsonArray();
        for (JsonElement item : spec.getAsJsonArray("items")) {
            if (query.isEmpty() || !item.getAsString().toLowerCase(java.util.Locale.ROOT).contains(query)) continue;
            JsonObject part = new JsonObject();
            part.addProperty("type", "title");
            part.addProperty("id", "result-" + parts.size());
            part.add("title", item);
            parts.add(part);
        }
        JsonObject screen = new JsonObject();
        screen.addProperty("title", query);
        screen.add("parts", parts);
        JsonObject out = new JsonObject();
        out.add("screen", screen);
        JsonElement session = call.body.get("search_session_id");
        out.addProperty("search_session_id", session == null || session.isJsonNull() ? state.newId() : session.getAsString());
        return out;
    }

    /** The conversation of the query's id as a screen: one part for each stored message; its title counts them. */
    private JsonElement conversation(String flex, JsonObject spec, Call call, Map<String, String> values) {
        List<String> messages = state.messages.getOrDefault(flex + "/" + call.query.get("conversation"), List.of());
        JsonArray parts = new JsonArray();
        for (int i = 0; i < messages.size(); i++) {
            JsonObject part = new JsonObject();
            part.addProperty("type", "title");
            part.addProperty("id", "message-" + i);
            part.addProperty("title", messages.get(i));
            if (!messages.get(i).isEmpty()) parts.add(part);
            for (String photo : state.messagePhotos.getOrDefault(flex + "/" + call.query.get("conversation") + "#" + i, List.of())) {
                JsonObject image = new JsonObject();
                image.addProperty("type", "image");
                image.addProperty("id", "photo-" + photo);
                image.addProperty("url", "https://" + call.host + "/api/flex/" + flex + "/photo/" + photo);
                image.addProperty("height", 160);
                parts.add(image);
            }
        }
        values.put("count", String.valueOf(messages.size()));
        values.put("last", messages.isEmpty() ? "" : messages.get(messages.size() - 1));
        JsonObject screen = spec.getAsJsonObject("screen").deepCopy();
        screen.add("parts", parts);
        return screen;
    }

    /** Stores a message (SendMessageRequest) in the query's conversation; the answer has the app reload it. */
    private JsonElement send(String flex, JsonObject spec, Call call) {
        String message = call.body.has("message") ? call.body.get("message").getAsString().trim() : "";
        if (message.isEmpty() && (!call.body.has("attachments") || call.body.getAsJsonArray("attachments").isEmpty())) {
            return Answer.errorBody("empty_message", spec.get("empty_title").getAsString(), spec.get("empty_message").getAsString());
        }
        List<String> messages = state.messages.computeIfAbsent(flex + "/" + call.query.get("conversation"), k -> new CopyOnWriteArrayList<>());
        List<String> photos = new java.util.ArrayList<>();
        if (call.body.has("attachments")) call.body.getAsJsonArray("attachments").forEach(a -> photos.add(a.getAsJsonObject().get("reference_id").getAsString()));
        synchronized (messages) {
            state.messagePhotos.put(flex + "/" + call.query.get("conversation") + "#" + messages.size(), photos);
            messages.add(message);
        }
        state.typing.remove(flex + "/" + call.query.get("conversation"));
        JsonObject reload = new JsonObject();
        reload.addProperty("type", "reload");
        JsonObject out = new JsonObject();
        out.add("completion_action", reload);
        return out;
    }

    /** An uploaded photo (multipart, part "file"), kept for a message to attach it by its id (FileUploadResponse). */
    private JsonElement upload(Call call) {
        String type = call.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) return Answer.errorBody("no_file", "Upload failed", "No photo was sent.");
        byte[] photo = filePart(call.raw, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
        if (photo == null) return Answer.errorBody("no_file", "Upload failed", "No photo was sent.");
        String id = state.newId();
        state.flexPhotos.put(id, photo);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    /** The content of the multipart body's part "file", or null. */
    private static byte[] filePart(byte[] raw, String boundary) {
        String body = new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"file\"");
        int start = at < 0 ? -1 : body.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : body.indexOf("\r\n--" + boundary, start + 4);
        return end < 0 || end == start + 4 ? null : java.util.Arrays.copyOfRange(raw, start + 4, end);
    }

    /** A signing (BankID overlay's start call): a new identity-service order, the identity app's start URL and its poll. */
    private JsonElement signStart(String flex) {
        Login.Order order = new Login.Order(state.newId(), state.newId());
        state.orders.put(order.session, order);
        JsonObject poll = new JsonObject();
        poll.addProperty("url", "/api/flex/" + flex + "/signed?order=" + order.session);
        poll.addProperty("method", "POST");
        JsonObject out = new JsonObject();
        out.addProperty("start_url", "bankid:///?autostarttoken=" + order.token);
        out.add("poll_call", poll);
        return out;
    }

    /** The signing's state (PollResult): pending, success with the flex's "signed" navigation, or an error when cancelled. */
    private JsonElement signPoll(JsonObject spec, Call call, Map<String, String> values) {
        Login.Order order = state.orders.get(String.valueOf(call.query.get("order")));
        if (order == null || order.cancelled) {
            if (order != null) state.orders.remove(order.session);
            return Answer.errorBody("signing_cancelled", spec.get("cancelled_title").getAsString(), spec.get("cancelled_message").getAsString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", order.idNumber == null ? "pending" : "success");
        if (order.idNumber != null) {
            state.orders.remove(order.session);
            values.put("id_number", order.idNumber);
            out.add("completion_navigation", spec.get("signed"));
        }
        return out;
    }

    /** The text the user is typing in the query's conversation (a typing update), kept for the other side. */
    private JsonElement typing(String flex, Call call) {
        String message = call.body.has("message") ? call.body.get("message").getAsString() : "";
        state.typing.put(flex + "/" + call.query.get("conversation"), message);
        return new JsonObject();
    }

    /** The flex's data file, or null. */
    JsonObject flexData(String name) throws IOException {
        if (!name.matches("[a-z_0-9-]+") || !Files.isRegularFile(data.dir.resolve("flex/" + name + ".json"))) return null;
        return data.json("flex/" + name + ".json");
    }

    static Answer notFound(Call call) {
        return Answer.error(404, "not_found", "Not found", "No such flex content: " + call.path);
    }

    /** The request's values: its body's plain fields, and the values of the flex memory's containers within it. */
    static Map<String, String> values(Call call) {
        Map<String, String> values = new HashMap<>();
        call.query.forEach(values::put);
        call.body.entrySet().forEach(e -> {
            if (e.getValue().isJsonPrimitive()) values.put(e.getKey(), e.getValue().getAsString());
        });
        JsonElement flex = call.body.get("flex");
        if (flex != null && flex.isJsonObject() && flex.getAsJsonObject().has("containers")) {
            flex.getAsJsonObject().getAsJsonObject("containers").entrySet().forEach(c -> {
                JsonElement value = c.getValue().getAsJsonObject().get("value");
                if (value != null && value.isJsonObject()) value.getAsJsonObject().entrySet().forEach(v -> {
                    if (v.getValue().isJsonPrimitive()) values.put(v.getKey(), v.getValue().getAsString());
                });
            });
        }
        return values;
    }

    /** A copy of the content with each {{key}} in its texts replaced by the request's value (empty when it has none). */
    static JsonElement fill(JsonElement content, Map<String, String> values) {
        if (content.isJsonObject()) {
            JsonObject out = new JsonObject();
            content.getAsJsonObject().entrySet().forEach(e -> out.add(e.getKey(), fill(e.getValue(), values)));
            return out;
        }
        if (content.isJsonArray()) {
            JsonArray out = new JsonArray();
            content.getAsJsonArray().forEach(e -> out.add(fill(e, values)));
            return out;
        }
        if (content.isJsonPrimitive() && content.getAsJsonPrimitive().isString()) {
            Matcher m = KEY.matcher(content.getAsString());
            if (!m.find()) return content;
            return new JsonPrimitive(m.replaceAll(r -> Matcher.quoteReplacement(values.getOrDefault(r.group(1), ""))));
        }
        return content;
    }
}
