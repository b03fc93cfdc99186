/*
 * Part of the backend stand-in (see Backend.java): the login endpoints, and a plain stand-in for the BankID identity
 * service behind them. A BankID order is started by the app (login/se/start); the identity app, on this phone through
 * the order's autostart token or on another phone through its QR code, signs or cancels it (POST /bankid/sign, which
 * the host's identity-app step calls); the app then collects it (login-mobile, or the QR poll login/se/complete), which
 * opens a session for the person who signed. Demo users log in with their id number, password and an SMS code that
 * the stand-in makes and writes to its SMS file (target/sms.txt beside the data folder), as a phone would receive it.
 * Device sign-up: an SMS code to the phone number, then the new user's details; the phone's key becomes a device,
 * with which device login signs in later (its signature checked against that key).
 */
package se.caldevio.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Login {

    /** A BankID order: pending until the identity app signs it (with the person's id number) or cancels it. */
    static final class Order {
        final String session;
        final String token;
        String idNumber;
        boolean cancelled;
        boolean collected;

        Order(String session, String token) {
            this.session = session;
            this.token = token;
        }
    }

    private final State state;
    private final JsonObject users;
    private final JsonObject registration;
    private final Path sms;
    private final SecureRandom random = new SecureRandom();

    Login(Backend.Data data, State state) throws IOException {
        this.state = state;
        users = data.json("login/users.json");
        registration = data.json("login/device-registration.json");
        sms = data.dir.resolveSibling("target").resolve("sms.txt");
    }

    // POST /api/view/login/se/start: a new BankID order, with the identity app's start URL and the QR for another phone.
    Answer bankIdStart(Call call) {
        Order order = new Order(state.newId(), state.newId());
        state.orders.put(order.session, order);
        JsonObject out = new JsonObject();
        out.addProperty("bank_id_session", order.session);
        out.addProperty("start_url", "bankid:///?autostarttoken=" + order.token);
        out.addProperty("qrcode", qrCode(order));
        return Answer.ok(out);
    }

    // POST /bankid/sign {token, id_number, cancel}: the identity app's answer to the order its token names.
    Answer bankIdSign(Call call) {
        String token = string(call.body, "token");
        Order order = state.orders.values().stream().filter(o -> o.token.equals(token)).findFirst().orElse(null);
        if (order == null || order.collected) return Answer.error(404, "no_such_order", "BankID", "No such order.");
        if (call.body.has("cancel") && call.body.get("cancel").getAsBoolean()) {
            order.cancelled = true;
        } else {
            String idNumber = string(call.body, "id_number");
            order.idNumber = idNumber == null ? users.getAsJsonArray("users").get(0).getAsJsonObject().get("id_number").getAsString() : idNumber;
        }
        return Answer.ok(new JsonObject());
    }

    // POST /api/user/login-mobile/{bank_id_session}/android {pub_key}: collects the order the identity app signed on this phone.
    Answer loginMobile(Call call) {
        String[] parts = call.path.split("/");
        Order order = parts.length == 6 && parts[5].equals("android") ? state.orders.get(parts[4]) : null;
        if (order == null || order.collected) return Answer.error(404, "no_such_order", "BankID", "No such order.");
        if (order.cancelled) {
            state.orders.remove(order.session);
            return new Answer(400, "user_cancelled".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        JsonObject out = new JsonObject();
        if (order.idNumber == null) {
            out.addProperty("login_status", "not_logged_in");
            return Answer.ok(out);
        }
        State.Session session = collect(order, string(call.body, "pub_key"), out);
        return Answer.ok(out).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    // POST /api/view/login/se/complete {bank_id_session, public_key}: the QR login's poll; a new QR while pending.
    Answer bankIdComplete(Call call) {
        Order order = state.orders.get(String.valueOf(string(call.body, "bank_id_session")));
        if (order == null || order.collected) return Answer.error(404, "no_such_order", "BankID", "No such order.");
        JsonObject out = new JsonObject();
        if (order.cancelled) {
            state.orders.remove(order.session);
            out.addProperty("login_status", "cancelled");
            return Answer.ok(out);
        }
        if (order.idNumber == null) {
            out.addProperty("login_status", "pending");
            out.addProperty("qrcode", qrCode(order));
            return Answer.ok(out);
        }
        State.Session session = collect(order, string(call.body, "public_key"), out);
        out.addProperty("session_id", session.id);
        return Answer.ok(out).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    // POST /api/view/login/se/password {id_number, password}: a demo user's password; an SMS code goes to their phone.
    Answer demoPassword(Call call) throws IOException {
        JsonObject user = demoUser(call.body);
        if (user == null) return Answer.json(401, error("Wrong id number or password"));
        state.smsCodes.put(user.get("id_number").getAsString(), sendSms(user.get("phone_number").getAsString(), 6));
        return Answer.ok(new JsonObject());
    }

    // POST /api/view/login/se/password/auth-code {id_number, password, auth_code, public_key}: the SMS code opens a session.
    Answer demoAuthCode(Call call) {
        JsonObject user = demoUser(call.body);
        if (user == null) return Answer.json(401, error("Wrong id number or password"));
        String idNumber = user.get("id_number").getAsString();
        String code = state.smsCodes.get(idNumber);
        if (code == null || !code.equals(string(call.body, "auth_code"))) return Answer.json(400, error("Wrong code"));
        state.smsCodes.remove(idNumber);
        State.Session session = state.newSession(userId(idNumber), user.get("email").getAsString(), "SE", null);
        JsonObject out = new JsonObject();
        out.addProperty("session_id", session.id);
        return Answer.ok(out).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    // GET /api/view/device_registration_form: the market's dialling code and the new user's details form.
    Answer deviceRegistrationForm(Call call) {
        JsonObject forms = registration.deepCopy();
        String country = call.header("X-Client-Country");
        JsonObject out = new JsonObject();
        JsonElement code = forms.getAsJsonObject("country_codes").get(country == null ? "GB" : country.trim().toUpperCase());
        out.add("default_country_code", code == null ? forms.getAsJsonObject("country_codes").get("GB") : code);
        String language = call.header("X-Client-Language");
        JsonElement form = forms.getAsJsonObject("user_details_form").get(language == null ? "en" : language.trim());
        out.add("user_details_form", form == null ? forms.getAsJsonObject("user_details_form").get("en") : form);
        return Answer.ok(out);
    }

    // POST /api/view/register/device/sms {country_code, phone_number}: a four-digit code to that phone.
    Answer registerSms(Call call) throws IOException {
        String phone = phone(call.body);
        if (phone == null) return Answer.error(400, "invalid_phone_number", "Phone number", "Check the phone number.");
        state.smsCodes.put(phone, sendSms(phone, 4));
        return new Answer(204, new byte[0], "application/json");
    }

    // POST /api/view/register/device/verify {country_code, phone_number, code, pub_key}: a known user's phone logs in
    // on this device (EXISTING); a new number goes on to the user details form (NEW).
    Answer registerVerify(Call call) {
        String phone = phone(call.body);
        if (phone == null || !String.valueOf(state.smsCodes.get(phone)).equals(string(call.body, "code"))) {
            return Answer.error(400, "wrong_code", "Wrong code", "The code does not match the one we sent.");
        }
        JsonObject out = new JsonObject();
        String userId = state.phoneUsers.get(phone);
        JsonObject known = phoneUser(phone);
        if (userId == null && known != null) {
            // A known user on a new phone proves who they are: an identity check, then a review of the recovery.
            Recovery recovery = new Recovery(state.newId(), state.newId(), phone, "phone-" + phone, string(call.body, "pub_key"));
            state.recoveries.put(recovery.deviceId, recovery);
            out.addProperty("state", "VERIFICATION_REQUIRED");
            out.addProperty("device_id", recovery.deviceId);
            JsonObject ixsafen = new JsonObject();
            ixsafen.addProperty("sdk_token", recovery.sdkToken);
            ixsafen.addProperty("applicant_id", recovery.applicantId);
            out.add("ixsafen", ixsafen);
            return Answer.ok(out);
        }
        if (userId != null && state.passwords.containsKey(userId)) {
            // A user with a password confirms it on a phone that is not theirs yet.
            out.addProperty("state", "PASSWORD_REQUIRED");
            out.addProperty("enter_password_screen_resource", "/api/view/login/password/untrusted");
            return Answer.ok(out);
        }
        if (userId == null) {
            out.addProperty("state", "NEW");
            return Answer.ok(out);
        }
        state.smsCodes.remove(phone);
        State.Session session = deviceSession(userId, phone, string(call.body, "pub_key"), call);
        out.addProperty("state", "EXISTING");
        out.addProperty("session_id", session.id);
        out.addProperty("device_id", session.deviceId);
        return Answer.ok(out).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    // POST /api/view/register/device {phone_number, country_code, code, pub_key, timestamp, signature, form}: a new user
    // with this phone as their device, once the code and the signature of "timestamp:phone_number" hold.
    Answer registerDevice(Call call) {
        String phone = phone(call.body);
        String publicKey = string(call.body, "pub_key");
        if (phone == null || !String.valueOf(state.smsCodes.get(phone)).equals(string(call.body, "code"))) {
            return Answer.error(400, "wrong_code", "Wrong code", "The code does not match the one we sent.");
        }
        if (!verify(publicKey, string(call.body, "timestamp") + ":" + string(call.body, "phone_number"), string(call.body, "signature"))) {
            return Answer.error(400, "invalid_signature", "Sign-up failed", "This phone could not be verified.");
        }
        state.smsCodes.remove(phone);
        String userId = "phone-" + phone;
        state.phoneUsers.put(phone, userId);
        JsonObject out = new JsonObject();
        State.Session session = deviceSession(userId, phone, publicKey, call);
        out.addProperty("sessionId", session.id);
        out.addProperty("deviceId", session.deviceId);
        return Answer.ok(out).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    // POST /api/view/login/device {device_id, signature, timestamp}: a registered device signs "timestamp:device_id"
    // with its key; an unknown device is dead (its key is to be dropped).
    Answer deviceLogin(Call call) {
        State.Device device = state.devices.get(String.valueOf(string(call.body, "device_id")));
        if (device == null) {
            return Answer.error(403, "kill_device", "Log in again", "This phone is no longer registered. Please log in again.");
        }
        if (!verify(device.publicKey, string(call.body, "timestamp") + ":" + device.id, string(call.body, "signature"))) {
            return Answer.error(401, "invalid_signature", "Login failed", "This phone could not be verified.");
        }
        State.Session session = state.newSession(device.userId, device.userId + "@example.com", call.header("X-Client-Country"), null);
        session.deviceId = device.id;
        JsonObject out = new JsonObject();
        out.addProperty("session_id", session.id);
        return Answer.ok(out).header("Set-Cookie", "sessionid=" + session.id + "; Path=/; Secure; HttpOnly");
    }

    // POST /api/user/recovery/submit {phone_number, country_code, auth_code, pub_key, timestamp, signature, applicant_id,
    // sdk_token}: the identity check done for the applicant; the review approves it when it was made with the token
    // issued to that applicant, by the phone that asked (its SMS code and the signature of "timestamp:phone_number").
    Answer recoverySubmit(Call call) {
        Recovery recovery = state.recoveries.values().stream()
            .filter(r -> r.applicantId.equals(string(call.body, "applicant_id"))).findFirst().orElse(null);
        if (recovery == null) return Answer.error(404, "no_such_applicant", "Recovery", "No such recovery.");
        boolean proven = recovery.sdkToken.equals(string(call.body, "sdk_token"))
            && recovery.phone.equals(phone(call.body))
            && String.valueOf(state.smsCodes.get(recovery.phone)).equals(string(call.body, "auth_code"))
            && verify(recovery.publicKey, string(call.body, "timestamp") + ":" + string(call.body, "phone_number"), string(call.body, "signature"));
        recovery.status = proven ? "approved" : "denied";
        if (proven) {
            state.smsCodes.remove(recovery.phone);
            state.phoneUsers.put(recovery.phone, recovery.userId);
            state.devices.put(recovery.deviceId, new State.Device(recovery.deviceId, recovery.publicKey, recovery.userId));
        }
        return Answer.ok(new JsonObject());
    }

    // GET /api/user/recovery/status: the recovery of the device the call comes from (X-Client-Device-ID).
    Answer recoveryStatus(Call call) {
        Recovery recovery = state.recoveries.get(String.valueOf(call.header("X-Client-Device-ID")).trim());
        JsonObject out = new JsonObject();
        out.addProperty("status", recovery == null ? "none" : recovery.status);
        out.add("message", null);
        return Answer.ok(out);
    }

    /** A recovery of a known user's account on a new phone: its device, the identity check's applicant, the review. */
    static final class Recovery {
        final String deviceId;
        final String applicantId;
        final String sdkToken;
        final String phone;
        final String userId;
        final String publicKey;
        String status = "pending";

        Recovery(String deviceId, String applicantId, String phone, String userId, String publicKey) {
            this.deviceId = deviceId;
            this.applicantId = applicantId;
            this.sdkToken = deviceId + "." + applicantId;
            this.phone = phone;
            this.userId = userId;
            this.publicKey = publicKey;
        }
    }

    /** The data's user with this phone number, or null. */
    private JsonObject phoneUser(String phone) {
        for (JsonElement u : users.getAsJsonArray("phone_users")) {
            if (u.getAsJsonObject().get("phone_number").getAsString().equals(phone)) return u.getAsJsonObject();
        }
        return null;
    }

    /** A new session of the user on a device with this key, in the market the app is in. */
    State.Session deviceSession(String userId, String phone, String publicKey, Call call) {
        State.Session session = state.newSession(userId, userId + "@example.com", call.header("X-Client-Country"), null);
        State.Device device = new State.Device(state.newId(), String.valueOf(publicKey), userId);
        state.devices.put(device.id, device);
        session.deviceId = device.id;
        return session;
    }

    /** Whether the signature (SHA256withRSA, base64) of the message holds for the base64 X.509 public key. */
    static boolean verify(String publicKey, String message, String signature) {
        if (publicKey == null || signature == null) return false;
        try {
            Signature check = Signature.getInstance("SHA256withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            check.update(message.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** "+<country code><number>" of the body, or null when either is missing or not digits. */
    static String phone(JsonObject body) {
        String code = string(body, "country_code");
        String number = string(body, "phone_number");
        if (code == null || number == null) return null;
        number = number.replaceAll("[\\s-]", "").replaceFirst("^0", "");
        return code.matches("\\d{1,3}") && number.matches("\\d{5,12}") ? "+" + code + number : null;
    }

    /** A new code of the given number of digits, written to the SMS file as the phone would receive it. */
    String sendSms(String phoneNumber, int digits) throws IOException {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        Files.createDirectories(sms.getParent());
        Files.writeString(sms, "to " + phoneNumber + ": " + code + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return code;
    }

    /** Opens the session of the person who signed the order, registers this phone's key as their device. */
    private State.Session collect(Order order, String publicKey, JsonObject out) {
        order.collected = true;
        state.orders.remove(order.session);
        JsonObject user = user(order.idNumber);
        String email = user != null ? user.get("email").getAsString() : order.idNumber + "@example.com";
        State.Session session = state.newSession(userId(order.idNumber), email, "SE", null);
        out.addProperty("login_status", "logged_in");
        if (publicKey != null) {
            State.Device device = new State.Device(state.newId(), publicKey, session.userId);
            state.devices.put(device.id, device);
            session.deviceId = device.id;
            out.addProperty("device_id", device.id);
        }
        return session;
    }

    private static String userId(String idNumber) {
        return "se-" + idNumber;
    }

    /** The QR page: the code another phone's identity app reads (the order's token; a plain square stands for it). */
    private String qrCode(Order order) {
        String html = "<html><body style=\"margin:0;text-align:center\"><div data-qr=\"" + order.token
            + "\" style=\"margin:16px auto;width:200px;height:200px;background:#000\"></div></body></html>";
        return Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject user(String idNumber) {
        for (JsonElement u : users.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id_number").getAsString().equals(idNumber)) return u.getAsJsonObject();
        }
        return null;
    }

    /** The demo user whose id number and password the body carries, or null. */
    private JsonObject demoUser(JsonObject body) {
        JsonObject user = user(String.valueOf(string(body, "id_number")));
        return user != null && user.get("password").getAsString().equals(string(body, "password")) ? user : null;
    }

    /** The app's demo login shows the "error" text of a failed answer. */
    private static JsonObject error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("error", message);
        return out;
    }

    static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }
}
