/*
 * Part of the backend stand-in (see Backend.java): the server's state, kept in memory for the
 * life of the process: sessions by their sessionid cookie, registered devices, stored answers.
 */
package se.caldevio.backend;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class State {

    /** A logged-in session; country and language are the ones the user chose or was given. */
    static final class Session {
        final String id;
        final String userId;
        final String email;
        String country;
        String language;
        String deviceId;
        long lastSeen = System.currentTimeMillis();

        Session(String id, String userId, String email, String country, String language) {
            this.id = id;
            this.userId = userId;
            this.email = email;
            this.country = country;
            this.language = language;
        }
    }

    /** A device registered for device login: its public key and the user it belongs to. */
    static final class Device {
        final String id;
        final String publicKey;
        final String userId;

        Device(String id, String publicKey, String userId) {
            this.id = id;
            this.publicKey = publicKey;
            this.userId = userId;
        }
    }

    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Answers the app has sent (forms, flow steps), by user id then by key. */
    final Map<String, Map<String, JsonObject>> answers = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();

    /** A new random id: hex only, since the app's cookie handling cuts a value at '='. */
    String newId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    Session newSession(String userId, String email, String country, String language) {
        Session s = new Session(newId(), userId, email, country, language);
        sessions.put(s.id, s);
        return s;
    }

    /** The live session the call's cookie names, or null. */
    Session session(Backend.Call call) {
        String id = call.sessionId();
        return id == null ? null : sessions.get(id);
    }

    /** Flex: the flex each user goes through at the start (see Flex), by user id. */
    final Map<String, String> flexStarts = new ConcurrentHashMap<>();
    /** Flex: the schedule slots booked, as "<flex>/<day> <time>". */
    final java.util.Set<String> bookedSlots = ConcurrentHashMap.newKeySet();
    /** Flex: the messages of each conversation ("<flex>/<conversation id>"), and what the user is typing there. */
    final Map<String, java.util.List<String>> messages = new ConcurrentHashMap<>();
    final Map<String, String> typing = new ConcurrentHashMap<>();
}
