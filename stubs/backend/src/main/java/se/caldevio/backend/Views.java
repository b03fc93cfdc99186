/*
 * Part of the backend stand-in (see Backend.java): the endpoints. Shapes follow what the app reads:
 * LaunchController.didLoadStart (start), AppConfig (app_config, appconfig), LoginViewContent
 * (login_view_content, type "contextual"), AppCountryListEntity (appcountries, and one of its
 * entries for inferredcountry), VLErrorResponseData (errors).
 */
package se.caldevio.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Locale;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Views {

    private final Backend.Data data;
    private final State state;
    private final JsonObject countries;
    private final JsonObject languages;
    private final JsonObject appConfig;
    private final JsonObject login;
    private final JsonObject start;
    private final Screens screens;

    Views(Backend.Data data, State state, Screens screens) throws IOException {
        this.screens = screens;
        this.data = data;
        this.state = state;
        countries = data.json("appcountries.json");
        languages = data.json("languages.json");
        appConfig = data.json("appconfig.json");
        login = data.json("login.json");
        start = data.json("start.json");
    }

    // GET /api/view/inferredcountry: the France domain serves France; elsewhere the SIM's country,
    // else the device region, when the app serves it. Otherwise 404, and the app asks the user.
    Answer inferredCountry(Call call) {
        JsonObject country = call.host.endsWith("clinic-france.example") ? country("FR") : null;
        if (country == null) country = country(call.header("X-System-Carrier-Country"));
        if (country == null) country = country(call.header("X-System-Region"));
        if (country == null) {
            return Answer.error(404, "country_not_inferred", "Choose your country",
                "We could not tell which country you are in.");
        }
        return Answer.ok(country);
    }

    // POST /api/view/start, body {deep_link_url}: what the app needs to route its start.
    Answer start(Call call) throws IOException {
        State.Session session = state.session(call);
        String country = countryCode(call, session);
        String language = language(call, session, country);
        JsonObject out = new JsonObject();

        JsonObject appLanguage = new JsonObject();
        for (JsonElement option : country(country).getAsJsonArray("language_options")) {
            String code = option.getAsJsonObject().get("language_code").getAsString();
            if (languages.has(code)) appLanguage.add(code, languages.get(code));
        }
        out.add("app_language", appLanguage);

        String version = call.header("X-Client-Version");
        if (version != null && Integer.parseInt(version.trim()) < start.get("min_client_version").getAsInt()) {
            out.add("deprecation_info", start.getAsJsonObject("deprecation_info").getAsJsonObject(language));
        }
        out.add("app_config", config(country));

        String selected = call.header("X-Client-Language");
        if (selected != null && appLanguage.has(selected)) out.addProperty("selected_language", selected);
        out.addProperty("inferred_language_key", language);

        if (session != null) {
            session.lastSeen = System.currentTimeMillis();
            out.addProperty("user_id", session.userId);
            out.addProperty("user_email", session.email);
            out.addProperty("authorized_content", screens.authorizedContent());
        } else {
            JsonObject content = login.getAsJsonObject(language).deepCopy();
            content.addProperty("type", "contextual");
            out.add("login_view_content", content);
            out.addProperty("secondary_button_screen_url", "/api/view/sso/organizations");
        }
        out.addProperty("registration_needed", false);
        JsonObject flexStart = Flex.startCall(state, session);
        if (flexStart != null) out.add("flex_start_call", flexStart);
        Misc.start(data, session != null, out);
        // The flex navigations' links join the others.
        JsonObject links = out.getAsJsonObject("universal_links").deepCopy();
        Flex.universalLinks(data).getAsJsonObject("links").entrySet().forEach(e -> links.getAsJsonObject("links").add(e.getKey(), e.getValue()));
        out.add("universal_links", links);
        return Answer.ok(out);
    }

    // PUT /api/user/heartbeat: keeps a live session alive; anything else is logged out.
    Answer heartbeat(Call call) {
        State.Session session = state.session(call);
        if (session == null) return Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.");
        session.lastSeen = System.currentTimeMillis();
        return Answer.ok(new JsonObject());
    }

    // GET /api/view/appconfig?country=: the configuration for that country.
    Answer appConfig(Call call) {
        String country = call.query.get("country");
        if (country(country) == null) country = countryCode(call, state.session(call));
        return Answer.ok(config(country.toUpperCase(Locale.ROOT)));
    }

    // GET /api/view/appcountries: the countries and languages the app serves.
    Answer appCountries(Call call) {
        return Answer.ok(countries);
    }

    // GET /api/user/logout: ends the session the cookie names.
    Answer logout(Call call) {
        String id = call.sessionId();
        if (id != null) state.sessions.remove(id);
        return Answer.ok(new JsonObject());
    }

    // GET /images/<name>: the image files the data names (header, buttons, logos).
    Answer image(Call call) throws IOException {
        byte[] bytes = data.bytes("images", call.path.substring("/images/".length()));
        if (bytes == null) return Answer.error(404, "not_found", "Not found", call.path);
        return new Answer(200, bytes, call.path.endsWith(".png") ? "image/png" : "application/octet-stream");
    }

    /** The app country entry for a code, or null when the app does not serve it. */
    private JsonObject country(String code) {
        if (code == null) return null;
        for (JsonElement c : countries.getAsJsonArray("app_countries")) {
            if (c.getAsJsonObject().get("country_code").getAsString().equalsIgnoreCase(code.trim())) return c.getAsJsonObject();
        }
        return null;
    }

    /** The session's country, else the one the app sends (X-Client-Country), else by domain. */
    private String countryCode(Call call, State.Session session) {
        if (session != null && session.country != null) return session.country;
        JsonObject c = country(call.header("X-Client-Country"));
        if (c == null) c = country(call.host.endsWith("clinic-france.example") ? "FR" : null);
        if (c == null) c = countries.getAsJsonArray("app_countries").get(0).getAsJsonObject();
        return c.get("country_code").getAsString();
    }

    /** The session's language, else the app's choice, else the device's, if the country offers it; else its first. */
    private String language(Call call, State.Session session, String country) {
        JsonObject c = country(country);
        String[] wanted = {session == null ? null : session.language, call.header("X-Client-Language"), call.header("X-System-Language")};
        for (String w : wanted) {
            if (w == null) continue;
            for (JsonElement option : c.getAsJsonArray("language_options")) {
                String code = option.getAsJsonObject().get("language_code").getAsString();
                if (code.equalsIgnoreCase(w.trim())) return code;
            }
        }
        return c.getAsJsonArray("language_options").get(0).getAsJsonObject().get("language_code").getAsString();
    }

    /** The default configuration with the country's own values over it. */
    private JsonObject config(String country) {
        JsonObject out = appConfig.getAsJsonObject("default").deepCopy();
        JsonObject own = appConfig.getAsJsonObject("countries").getAsJsonObject(country);
        if (own != null) own.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }
}
