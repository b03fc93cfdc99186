/*
 * Part of the backend stand-in (see Backend.java): the login endpoints, and a plain stand-in for the BankID identity
 * service behind them. A BankID order is started by the app (login/se/start); the identity app, on this phone through
 * the order's autostart token or on another phone through its QR code, signs or cancels it (POST /bankid/sign, which
 * the host's identity-app step calls); the app then collects it (login-mobile, or the QR poll login/se/complete), which
 * opens a session for the person who signed. Demo users log in with their id number, password and an SMS code that
 * the stand-in makes and writes to its SMS file (target/sms.txt beside the data folder), as a phone would receive it.
 */
package se.caldevio.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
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
    private final Path sms;
    private final SecureRandom random = new SecureRandom();

    Login(Backend.Data data, State state) throws IOException {
        this.state = state;
        users = data.json("login/users.json");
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
        state.smsCodes.put(user.get("id_number").getAsString(), sendSms(user.get("phone_number").getAsString()));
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

    /** A new six-digit code, written to the SMS file as the phone would receive it. */
    String sendSms(String phoneNumber) throws IOException {
        String code = String.format("%06d", random.nextInt(1_000_000));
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
