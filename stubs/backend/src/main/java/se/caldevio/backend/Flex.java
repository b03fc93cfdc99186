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
import java.util.Map;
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
        Map<String, String> values = values(call);
        JsonElement out = switch (p[1]) {
            case "start" -> flex.get("start");
            case "navigation" -> p.length > 2 && flex.has("navigations") ? flex.getAsJsonObject("navigations").get(p[2]) : null;
            case "screen" -> p.length > 2 && flex.has("screens") ? flex.getAsJsonObject("screens").get(p[2]) : null;
            default -> null;
        };
        if (out == null) return notFound(call);
        JsonElement type = out.isJsonObject() ? out.getAsJsonObject().get("type") : null;
        if (p[1].equals("navigation") && type != null && type.getAsString().equals("finish")) {
            State.Session session = state.session(call);
            if (session != null) state.flexStarts.remove(session.userId, p[0]);
        }
        return Answer.ok(fill(out, values));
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
