/*
 * Part of the backend stand-in (see Backend.java): single sign-on through an employer, and a plain stand-in for the
 * employer's identity provider. The login screen's secondary button lists the employers (sso/organizations), each
 * starting its SSO login (an sso_login action); an sso link (caldevio://sso?organization=<id>) gets that config from
 * sso/deeplink. The employer's SSO screen opens the provider's page in the browser with a state the stand-in issued
 * (/sso/authorize); the provider signs the employee in and sends the browser back to the app with a code
 * (caldevio://sso_redirect?code=&state=), which the app posts with its signed public key to sso/login: a session.
 */
package se.caldevio.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Sso {

    private final JsonObject data;
    private final State state;
    /** The employer each issued state is for, and the state each code was given for; both used once. */
    private final Map<String, String> states = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    Sso(Backend.Data data, State state) throws IOException {
        this.data = data.json("login/sso.json");
        this.state = state;
    }

    // GET /api/view/sso/organizations: the employers, each a button that starts its SSO login.
    Answer organizations(Call call) {
        JsonObject screen = data.getAsJsonObject("options").deepCopy();
        for (String org : organizations().keySet()) {
            JsonObject action = new JsonObject();
            action.addProperty("type", "sso_login");
            action.add("data", config(org));
            screen.getAsJsonArray("parts").add(button("sso-" + org, name(org), action));
        }
        return Answer.ok(screen);
    }

    // POST /api/view/sso/deeplink {organization}: the SSO login config of the employer the sso link names.
    Answer deeplink(Call call) {
        String org = Login.string(call.body, "organization");
        if (org == null || !organizations().has(org)) {
            return Answer.error(404, "unknown_organization", "Single sign-on", "We could not find your employer.");
        }
        return Answer.ok(config(org));
    }

    // GET /api/view/sso/screen/<org>: the employer's login screen; its button opens the provider's page with a new state.
    Answer screen(Call call) {
        String org = call.path.substring("/api/view/sso/screen/".length());
        if (!organizations().has(org)) return Answer.error(404, "not_found", "Not found", call.path);
        String issued = state.newId();
        states.put(issued, org);
        JsonObject action = new JsonObject();
        action.addProperty("type", "url");
        JsonObject value = new JsonObject();
        value.addProperty("value", "https://" + call.host + "/sso/authorize?state=" + issued);
        action.add("data", value);
        JsonObject screen = fill("screen", org, "");
        screen.getAsJsonArray("parts").add(button("sso-continue", "Continue with " + name(org), action));
        return Answer.ok(screen);
    }

    // GET /sso/authorize?state=: the provider signs the employee in and sends the browser back to the app with a code.
    Answer authorize(Call call) {
        String issued = call.query.get("state");
        if (issued == null || !states.containsKey(issued)) return Answer.error(400, "invalid_request", "Sign-in", "Unknown state.");
        String code = state.newId();
        codes.put(code, issued);
        return new Answer(302, new byte[0], "text/plain").header("Location", "caldevio://sso_redirect?code=" + code + "&state=" + issued);
    }

    // POST /api/view/sso/login/<org> {client: {params: {code, state}, device_info: {pub_key, signature, timestamp}}}:
    // a code the provider gave for a state issued for that employer, and the install's key that signed "<timestamp>:sso".
    Answer login(Call call) {
        String org = call.path.substring("/api/view/sso/login/".length());
        JsonObject client = call.body.has("client") ? call.body.getAsJsonObject("client") : new JsonObject();
        JsonObject params = client.has("params") ? client.getAsJsonObject("params") : new JsonObject();
        JsonObject device = client.has("device_info") ? client.getAsJsonObject("device_info") : new JsonObject();
        String issued = codes.remove(String.valueOf(Login.string(params, "code")));
        if (issued == null || !issued.equals(Login.string(params, "state")) || !org.equals(states.remove(issued))) {
            return Answer.error(403, "sso_failed", "Single sign-on", "Your sign-in did not go through. Please try again.");
        }
        String key = Login.string(device, "pub_key");
        if (!Login.verify(key, Login.string(device, "timestamp") + ":sso", Login.string(device, "signature"))) {
            return Answer.error(403, "invalid_signature", "Single sign-on", "This phone could not be verified.");
        }
        String email = "employee@" + organizations().getAsJsonObject(org).get("users").getAsString();
        State.Session session = state.newSession(email, email, organizations().getAsJsonObject(org).get("country").getAsString(), null);
        state.publicKeys.put(email, key);
        JsonObject action = JsonParser.parseString("{\"type\": \"url\", \"data\": {\"value\": \"caldevio://relaunch\"}}").getAsJsonObject();
        JsonObject screen = fill("logged_in", org, email);
        screen.getAsJsonArray("parts").add(button("sso-done", "Continue", action));
        return Answer.ok(screen).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    /** SSOLoginConfig of an employer: its screen, then the login call that takes the provider's answer. */
    private JsonObject config(String org) {
        return JsonParser.parseString("{\"type\": \"external\","
            + " \"screen_http_call\": {\"url\": \"/api/view/sso/screen/" + org + "\", \"method\": \"GET\"},"
            + " \"login_http_call\": {\"url\": \"/api/view/sso/login/" + org + "\", \"method\": \"POST\"}}").getAsJsonObject();
    }

    private JsonObject button(String id, String title, JsonObject action) {
        JsonObject button = JsonParser.parseString(data.get("button").toString().replace("{{id}}", id).replace("{{title}}", title)).getAsJsonObject();
        button.getAsJsonObject("content").add("action", action);
        return button;
    }

    private JsonObject fill(String screen, String org, String email) {
        return JsonParser.parseString(data.get(screen).toString().replace("{{name}}", name(org)).replace("{{email}}", email)).getAsJsonObject();
    }

    private JsonObject organizations() {
        return data.getAsJsonObject("organizations");
    }

    private String name(String org) {
        return organizations().getAsJsonObject(org).get("name").getAsString();
    }
}
