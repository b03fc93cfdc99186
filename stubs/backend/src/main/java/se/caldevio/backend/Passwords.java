/*
 * Part of the backend stand-in (see Backend.java): account passwords. A logged-in user sets one on the password screen
 * (submit_password, signed by the session's device); a device registered to the user that cannot prove the user with
 * the phone's lock logs in with it instead (the login password screen's verify_password, signed by that device); and
 * on a new phone, after the SMS code of device sign-up, the password makes that phone the user's device.
 */
package se.caldevio.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Passwords {

    private final JsonObject screens;
    private final State state;
    private final Login login;

    Passwords(Backend.Data data, State state, Login login) throws IOException {
        screens = data.json("login/password.json");
        this.state = state;
        this.login = login;
    }

    // GET /api/view/login/password/<trusted|untrusted>: the password screen of a trusted device, or of a new one.
    Answer screen(Call call) {
        String which = call.path.substring("/api/view/login/password/".length());
        return screens.has(which) ? Answer.ok(screens.get(which)) : Answer.error(404, "not_found", "Not found", call.path);
    }

    // POST /api/user/password {password, timestamp, signature}: the user's new password, with the session device's
    // signature of "timestamp:device_id:password-recovery"; then the screen closes.
    Answer set(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        State.Device device = session.deviceId == null ? null : state.devices.get(session.deviceId);
        if (device == null || !signed(device, call.body, "password-recovery")) {
            return Answer.error(400, "invalid_signature", "Password", "Passwords are set from a registered phone.");
        }
        String password = Login.string(call.body, "password");
        if (password == null || password.length() < 8) return Answer.error(400, "too_short", "Password", "Use at least 8 characters.");
        state.passwords.put(session.userId, password);
        return Answer.ok(JsonParser.parseString("{\"action\": {\"type\": \"dismiss\"}}"));
    }

    // POST /api/view/login/password/verify {password, timestamp, signature}: the device the app names (X-Client-Device-ID)
    // signed "timestamp:device_id:trust-device-password", and the password is its user's: a session on that device.
    Answer verify(Call call) {
        State.Device device = state.devices.get(String.valueOf(call.header("X-Client-Device-ID")));
        if (device == null || !signed(device, call.body, "trust-device-password")) {
            return Answer.error(403, "kill_device", "Log in again", "This phone is no longer registered. Please log in again.");
        }
        String password = state.passwords.get(device.userId);
        if (password == null || !password.equals(Login.string(call.body, "password"))) {
            return Answer.error(400, "wrong_password", "Wrong password", "The password is not right. Please try again.");
        }
        State.Session session = state.newSession(device.userId, device.userId + "@example.com", call.header("X-Client-Country"), null);
        session.deviceId = device.id;
        JsonObject out = new JsonObject();
        out.addProperty("session_id", session.id);
        out.addProperty("device_id", device.id);
        return Answer.ok(out).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    // POST /api/view/login/password/recover {phone_number, country_code, code, password, device: {timestamp, signature,
    // pub_key}}: the SMS code sent to the user's phone number, the new phone's signature of "timestamp:code:recover-device-
    // password" and the user's password: this phone becomes the user's device.
    Answer recover(Call call) {
        String phone = Login.phone(call.body);
        String code = Login.string(call.body, "code");
        JsonObject device = call.body.has("device") ? call.body.getAsJsonObject("device") : new JsonObject();
        String userId = phone == null ? null : state.phoneUsers.get(phone);
        if (userId == null || code == null || !code.equals(state.smsCodes.get(phone))) {
            return Answer.error(400, "wrong_code", "Wrong code", "The code does not match the one we sent.");
        }
        String key = Login.string(device, "pub_key");
        if (!Login.verify(key, Login.string(device, "timestamp") + ":" + code + ":recover-device-password", Login.string(device, "signature"))) {
            return Answer.error(400, "invalid_signature", "Log in", "This phone could not be verified.");
        }
        if (!String.valueOf(state.passwords.get(userId)).equals(Login.string(call.body, "password"))) {
            return Answer.error(400, "wrong_password", "Wrong password", "The password is not right. Please try again.");
        }
        state.smsCodes.remove(phone);
        State.Session session = login.deviceSession(userId, phone, key, call);
        JsonObject out = new JsonObject();
        out.addProperty("session_id", session.id);
        out.addProperty("device_id", session.deviceId);
        return Answer.ok(out).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    private static boolean signed(State.Device device, JsonObject body, String purpose) {
        return Login.verify(device.publicKey, Login.string(body, "timestamp") + ":" + device.id + ":" + purpose, Login.string(body, "signature"));
    }
}
