/*
 * Part of the backend stand-in (see Backend.java): account passwords. A logged-in user sets one on the password screen
 * (submit_password, signed by the session's device); a device registered to the user that cannot prove the user with
 * the phone's lock logs in with it instead (the login password screen's verify_password, signed by that device); and
 * on a new phone, after the SMS code of device sign-up, the password makes that phone the user's device. On either
 * password screen the user may instead prove who they are with an identity check (the capture stand-in).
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

    // POST /api/view/login/password/identity: the password screens' other way in, an identity check. On a new phone after
    // the SMS code {phone_number, country_code, code, pub_key}; on the user's phone {timestamp, signature}, its signature
    // of "timestamp:device_id:ixsafen-recovery". The answer: the device recovered, the check's applicant and SDK token.
    Answer identity(Call call) {
        Login.Recovery recovery;
        if (call.body.has("phone_number")) {
            String phone = Login.phone(call.body);
            String userId = phone == null ? null : state.phoneUsers.get(phone);
            if (userId == null || !String.valueOf(state.smsCodes.get(phone)).equals(Login.string(call.body, "code"))) {
                return Answer.error(400, "wrong_code", "Wrong code", "The code does not match the one we sent.");
            }
            recovery = new Login.Recovery(state.newId(), state.newId(), phone, userId, Login.string(call.body, "pub_key"));
        } else {
            State.Device device = state.devices.get(String.valueOf(call.header("X-Client-Device-ID")));
            if (device == null || !signed(device, call.body, "ixsafen-recovery")) {
                return Answer.error(403, "kill_device", "Log in again", "This phone is no longer registered. Please log in again.");
            }
            recovery = new Login.Recovery(device.id, state.newId(), null, device.userId, device.publicKey);
        }
        state.recoveries.put(recovery.deviceId, recovery);
        JsonObject out = new JsonObject();
        out.addProperty("device_id", recovery.deviceId);
        JsonObject ixsafen = new JsonObject();
        ixsafen.addProperty("applicant_id", recovery.applicantId);
        ixsafen.addProperty("sdk_token", recovery.sdkToken);
        out.add("ixsafen", ixsafen);
        return Answer.ok(out);
    }

    // POST /api/view/login/password/identity/submit {applicant_id, sdk_token, timestamp, signature} (a new phone adds
    // phone_number, country_code, code, pub_key and signs "timestamp:phone_number"; the user's phone signs
    // "timestamp:applicant_id:ixsafen-recovery"): the check done with the token issued to that applicant, by the phone
    // that asked, makes the phone the user's device with a session on it.
    Answer identitySubmit(Call call) {
        String applicantId = Login.string(call.body, "applicant_id");
        Login.Recovery recovery = state.recoveries.values().stream()
            .filter(r -> r.applicantId.equals(applicantId)).findFirst().orElse(null);
        if (recovery == null) return Answer.error(404, "no_such_applicant", "Recovery", "No such recovery.");
        String signedPart = recovery.phone == null ? applicantId + ":ixsafen-recovery" : Login.string(call.body, "phone_number");
        boolean proven = recovery.sdkToken.equals(Login.string(call.body, "sdk_token"))
            && Login.verify(recovery.publicKey, Login.string(call.body, "timestamp") + ":" + signedPart, Login.string(call.body, "signature"))
            && (recovery.phone == null || recovery.phone.equals(Login.phone(call.body))
                && String.valueOf(state.smsCodes.get(recovery.phone)).equals(Login.string(call.body, "code")));
        recovery.status = proven ? "approved" : "denied";
        if (!proven) return Answer.error(400, "not_verified", "Verify your identity", "We could not verify your identity.");
        if (recovery.phone != null) state.smsCodes.remove(recovery.phone);
        state.devices.put(recovery.deviceId, new State.Device(recovery.deviceId, recovery.publicKey, recovery.userId));
        State.Session session = state.newSession(recovery.userId, recovery.userId + "@example.com", call.header("X-Client-Country"), null);
        session.deviceId = recovery.deviceId;
        return Answer.ok(new JsonObject()).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    private static boolean signed(State.Device device, JsonObject body, String purpose) {
        return Login.verify(device.publicKey, Login.string(body, "timestamp") + ":" + device.id + ":" + purpose, Login.string(body, "signature"));
    }
}
