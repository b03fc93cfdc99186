/*
 * Stand-in for the app's backend (the clinic's server cannot be had here): a small HTTPS server on
 * the JDK's HttpsServer, run as its own process by the start script and the tests that need it.
 * Every answer is computed from the request (its headers, host, query, body and sessionid cookie)
 * and the server's state (State: sessions, devices, stored answers); the content such a server
 * sends lives in JSON files under stubs/backend/data. Routes are one table in routes(): a later
 * endpoint is one more line there and one method.
 *
 * System properties: backend.address (127.0.0.1), backend.port (443), backend.keystore (PKCS12 file with the key and the
 * certificate for the app's host names), backend.storepass (changeit), backend.data (data folder).
 */
package se.caldevio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** One request, as the handlers read it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final JsonObject body;
        public final byte[] raw;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            raw = exchange.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                // A form (Stripe's API): its fields join the query's.
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (!kv[0].isEmpty()) query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
                text = "";
            }
            // A multipart body (an upload) is no JSON: body stays empty, the handler reads the raw bytes.
            JsonElement parsed = text.isBlank() || (type != null && type.startsWith("multipart/")) ? null : JsonParser.parseString(text);
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The value of the sessionid cookie, or null. */
        public String sessionId() {
            String cookies = header("Cookie");
            if (cookies == null) return null;
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                // A version 1 cookie comes quoted: sessionid="…".
                if (kv[0].equals("sessionid") && kv.length > 1) return kv[1].replaceAll("^\"|\"$", "");
            }
            return null;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, JSON body (or raw bytes) and extra headers such as Set-Cookie. */
    public static final class Answer {
        public final int status;
        public final byte[] bytes;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int status, byte[] bytes, String type) {
            this.status = status;
            this.bytes = bytes;
            this.type = type;
        }

        public static Answer json(int status, JsonElement body) {
            return new Answer(status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Answer ok(JsonElement body) {
            return json(200, body);
        }

        /** An error in the app's vl_error form (APIError reads it; an empty body would lose the status). */
        public static Answer error(int status, String code, String title, String message) {
            return json(status, errorBody(code, title, message));
        }

        /** The body of an error in the app's vl_error form. */
        static JsonObject errorBody(String code, String title, String message) {
            JsonObject vl = new JsonObject();
            vl.addProperty("code", code);
            vl.addProperty("error_title", title);
            vl.addProperty("error_message", message);
            vl.addProperty("button_title", "OK");
            JsonObject body = new JsonObject();
            body.add("vl_error", vl);
            return body;
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Route {
        Answer answer(Call call) throws IOException;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final State state = new State();
    private final Views views;
    private final Screens screens;
    private final Meetings meetings;
    private final Flows flows;
    private final Payments payments;
    private final Login login;
    private final Sso sso;
    private final Passwords passwords;
    private final Flex flex;
    private final Misc misc;
    private final Media media;

    Backend(Path data) throws IOException {
        screens = new Screens(new Data(data), state);
        views = new Views(new Data(data), state, screens);
        meetings = new Meetings(new Data(data), state);
        flows = new Flows(new Data(data), state);
        payments = new Payments(new Data(data), state);
        login = new Login(new Data(data), state);
        sso = new Sso(new Data(data), state);
        passwords = new Passwords(new Data(data), state, login);
        flex = new Flex(new Data(data), state);
        misc = new Misc(new Data(data), state);
        media = new Media(new Data(data));
        routes();
    }

    /** "METHOD /path" to its handler; a key ending in "/" serves every path below it. */
    private void routes() {
        routes.put("GET /api/view/inferredcountry", views::inferredCountry);
        routes.put("POST /api/view/start", call -> flows.atStart(call, views.start(call)));
        routes.put("PUT /api/user/heartbeat", views::heartbeat);
        routes.put("GET /api/view/appconfig", views::appConfig);
        routes.put("GET /api/view/appcountries", views::appCountries);
        routes.put("GET /api/user/logout", views::logout);
        routes.put("GET /images/", views::image);
        // screens: the main screen's tabs and the server-driven screens
        routes.put("GET /api/view/screen/", screens::screen);
        routes.put("POST /api/view/screen/", screens::submit);
        routes.put("GET /api/view/tab/badge/", screens::badge);
        routes.put("POST /api/view/tab/viewed/", screens::viewed);
        routes.put("POST /api/view/messages/read", screens::read);
        routes.put("POST /api/view/session/renew", screens::renewSession);
        // video meetings (Meetings)
        routes.put("POST /api/doctor/call", meetings::doctorCalls);
        routes.put("GET /api/meeting/video/ongoing", meetings::ongoing);
        routes.put("GET /api/meeting/video/upcoming", meetings::upcoming);
        routes.put("GET /api/view/meeting/booked/", meetings::booked);
        routes.put("POST /api/meeting/video/decline", meetings::decline);
        routes.put("POST /api/meeting/video/timeline", meetings::timeline);
        // flows: flows and their steps, forms, the survey, symptom search
        routes.put("GET /api/view/flow/status/", flows::status);
        routes.put("GET /api/flow/form/", flows::form);
        routes.put("POST /api/flow/form/", flows::submitForm);
        routes.put("GET /api/flow/screen/", flows::screen);
        routes.put("GET /api/user/ixsafen", flows::ixsafenCredentials);
        routes.put("POST /api/user/ixsafen", flows::ixsafenSubmit);
        routes.put("GET /api/flow/practices", flows::practices);
        routes.put("POST /api/flow/practices", flows::selectPractice);
        routes.put("GET /api/flow/sign", flows::signStart);
        routes.put("GET /api/flow/sign/", flows::signStatus);
        routes.put("POST /api/survey/validate/", flows::validateSurveyText);
        routes.put("POST /api/survey/started/", flows::surveyStarted);
        routes.put("GET /api/survey/", flows::survey);
        routes.put("POST /api/survey/", flows::saveSurvey);
        routes.put("POST /api/search/symptoms", flows::searchSymptoms);
        routes.put("POST /api/search/medications", flows::searchMedications);
        // payments (Payments.java): the clinic's payment endpoints, and Stripe's API on its host name
        routes.put("POST /api/view/payment/screen", payments::screen);
        routes.put("POST /api/payment/stripe/customer/modify", payments::ephemeralKey);
        routes.put("POST /api/payment/stripe/pi/attempt", payments::attempt);
        routes.put("POST /api/payment/stripe/pi/confirm", payments::confirm);
        routes.put("PUT /api/payment/stripe/customer/payment_method/default", payments::setDefault);
        routes.put("POST /api/payment/relay", payments::relay);
        routes.put("POST /v1/payment_methods", payments::createPaymentMethod);
        routes.put("GET /v1/payment_methods", payments::listPaymentMethods);
        routes.put("GET /v1/customers/", payments::retrieveCustomer);
        routes.put("GET /v1/payment_intents/", payments::paymentIntent);
        routes.put("POST /v1/payment_intents/", payments::paymentIntent);
        routes.put("GET /v1/3ds/", payments::authenticate);
        routes.put("POST /api/view/upload", screens::upload);
        // login
        routes.put("POST /api/view/login/se/start", login::bankIdStart);
        routes.put("POST /bankid/sign", login::bankIdSign);
        routes.put("POST /api/user/login-mobile/", login::loginMobile);
        routes.put("POST /api/view/login/se/complete", login::bankIdComplete);
        routes.put("POST /api/view/login/se/password", login::demoPassword);
        routes.put("POST /api/view/login/se/password/auth-code", login::demoAuthCode);
        routes.put("GET /api/view/sso/organizations", sso::organizations);
        routes.put("POST /api/view/sso/deeplink", sso::deeplink);
        routes.put("GET /api/view/sso/screen/", sso::screen);
        routes.put("GET /sso/authorize", sso::authorize);
        routes.put("POST /api/view/sso/login/", sso::login);
        routes.put("GET /api/view/login/password/", passwords::screen);
        routes.put("POST /api/view/login/password/recover", passwords::recover);
        routes.put("POST /api/view/login/password/verify", passwords::verify);
        routes.put("POST /api/view/login/password/identity", passwords::identity);
        routes.put("POST /api/view/login/password/identity/submit", passwords::identitySubmit);
        routes.put("POST /api/user/password", passwords::set);
        // flex
        routes.put("POST /api/flex/", flex::flex);
        routes.put("GET /api/flex/", flex::flex);
        // misc: push tokens, vital signs, app logs, the analytics collector, documents
        routes.put("POST /api/view/push-token", misc::pushToken);
        routes.put("POST /api/view/recovery/push-token", misc::recoveryPushToken);
        routes.put("POST /api/view/vital_signs", misc::vitalSigns);
        routes.put("POST /api/log/batch", misc::logBatch);
        routes.put("GET /i", misc::collect);
        routes.put("GET /api/documents/", misc::document);
        routes.put("POST /api/document", misc::upload);
        routes.put("POST /api/document/image", misc::imageUpload);
        routes.put("GET /api/meeting/video/token/", meetings::token);
        routes.put("PUT /api/meeting/video/connection", meetings::connection);
        routes.put("POST /api/meeting/video/hangup", meetings::hangup);
        routes.put("POST /api/view/meeting/room/start", meetings::roomStart);
        routes.put("GET /api/view/meeting/room/screen/", meetings::roomScreen);
        routes.put("POST /api/view/meeting/room/photos", meetings::roomPhotos);
        // video playback (Media)
        routes.put("GET /media/", media::file);
        routes.put("GET /api/view/device_registration_form", login::deviceRegistrationForm);
        routes.put("POST /api/view/register/device/sms", login::registerSms);
        routes.put("POST /api/view/register/device/verify", login::registerVerify);
        routes.put("POST /api/view/register/device", login::registerDevice);
        routes.put("POST /api/view/login/device", login::deviceLogin);
        routes.put("POST /api/user/recovery/submit", login::recoverySubmit);
        routes.put("GET /api/user/recovery/status", login::recoveryStatus);
    }

    private Route route(String method, String path) {
        Route exact = routes.get(method + " " + path);
        if (exact != null) return exact;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("/") && (method + " " + path).startsWith(key)) return e.getValue();
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            Call call = new Call(exchange);
            Route route = route(call.method, call.path);
            answer = route == null
                ? Answer.error(404, "not_found", "Not found", "No such endpoint: " + call.method + " " + call.path)
                : route.answer(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Answer.error(500, "server_error", "Error", String.valueOf(e.getMessage()));
        }
        System.out.println("backend: " + line + " -> " + answer.status);
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        answer.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.sendResponseHeaders(answer.status, answer.bytes.length == 0 ? -1 : answer.bytes.length);
        exchange.getResponseBody().write(answer.bytes);
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        serve(Integer.getInteger("backend.port", 443));
    }

    /**
     * Starts a new stand-in with a fresh state on the port, from the system properties (see the top); in a JVM that
     * runs the job tests, a server started there before is stopped first, so each test begins with a new state.
     */
    public static Backend serve(int port) throws Exception {
        String keystore = System.getProperty("backend.keystore");
        char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();
        Path data = Path.of(System.getProperty("backend.data", "stubs/backend/data"));
        if (keystore == null) throw new IllegalArgumentException("-Dbackend.keystore=<PKCS12 file> is required");

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Kept in the system properties, which every class loader of the JVM shares (each test sandbox has its own).
        if (System.getProperties().get(RUNNING) instanceof HttpServer running) running.stop(0);
        if (System.getProperties().get(LIVE) instanceof java.net.ServerSocket live) live.close();
        Backend backend = new Backend(data);
        String address = System.getProperty("backend.address", "127.0.0.1");
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.getProperties().put(RUNNING, server);
        System.getProperties().put(LIVE, new Live(backend.screens, backend.state).serve(ssl, address, Integer.getInteger("backend.ws.port", 8443)));
        System.out.println("backend: listening on https://" + address + ":" + port + " (data " + data.toAbsolutePath() + ")");
        return backend;
    }

    private static final String RUNNING = "backend.running";
    private static final String LIVE = "backend.live";

    /** A live session of a user, as a login leaves it (a test starts the app on a returning user's phone); its id. */
    public String session(String userId, String email, String country, String language) {
        return state.newSession(userId, email, country, language).id;
    }

    /** The install's public key of a user, as a login or device registration gives it. */
    public void publicKey(String userId, String key) {
        state.publicKeys.put(userId, key);
    }

    /** The timeline events the app sent for a meeting, in order. */
    public java.util.List<String> timeline(String meetingId) {
        return state.timeline.getOrDefault(meetingId, java.util.List.of());
    }

    /**
     * Puts a handler in place of the route's (a test makes the server fail a call, or answer as it would otherwise);
     * returns the one it replaces, which the new one may hand the call on to.
     */
    public Route route(String key, Route route) {
        return routes.put(key, route);
    }

    /** The files of the data folder. */
    static final class Data {
        final Path dir;

        Data(Path dir) {
            this.dir = dir.toAbsolutePath().normalize();
        }

        JsonObject json(String name) throws IOException {
            return JsonParser.parseString(Files.readString(dir.resolve(name))).getAsJsonObject();
        }

        /** A file of the folder sub, or null. */
        byte[] bytes(String sub, String name) throws IOException {
            Path p = dir.resolve(sub).resolve(name).normalize();
            if (!p.startsWith(dir.resolve(sub)) || !Files.isRegularFile(p)) return null;
            return Files.readAllBytes(p);
        }
    }
}
