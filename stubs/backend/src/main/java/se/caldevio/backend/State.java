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

    /** Unread messages by user id (a new user has two, from the clinic). */
    final Map<String, Integer> unreadMessages = new ConcurrentHashMap<>();

    /** Users who have seen their messages tab since its badge last changed. */
    final java.util.Set<String> badgeSeen = ConcurrentHashMap.newKeySet();

    int unread(String userId) {
        return unreadMessages.getOrDefault(userId, 2);
    }

    /** Public keys (base64 X.509) of the users' app installs, by user id: given at login or device registration. */
    final Map<String, String> publicKeys = new ConcurrentHashMap<>();
    /** Video calls by user id, then meeting id: ringing, declined or ended (Meetings). */
    final Map<String, Map<String, String>> calls = new ConcurrentHashMap<>();
    /** Meeting timeline events by meeting id, in the order they came. */
    final Map<String, java.util.List<String>> timeline = new ConcurrentHashMap<>();

    /** Payments (Payments.java): cards by payment method id, intents by id, customers by user id, ephemeral keys. */
    final Map<String, Payments.Card> cards = new ConcurrentHashMap<>();
    final Map<String, Payments.Intent> intents = new ConcurrentHashMap<>();
    final Map<String, Payments.Customer> customers = new ConcurrentHashMap<>();
    final Map<String, Payments.Customer> ephemeralKeys = new ConcurrentHashMap<>();

    // login area: BankID orders by their session id; the last SMS code sent, by id number or phone number.
    final Map<String, Login.Order> orders = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Account passwords by user id (Passwords). */
    final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** Flex: the flex each user goes through at the start (see Flex), by user id. */
    final Map<String, String> flexStarts = new ConcurrentHashMap<>();

    // misc: what the app reports. Push tokens by user id (or "device:<id>"), vital-signs reports, app logs, and the
    // analytics events the collector received (query parameters, entities decoded under "co").
    final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    final java.util.List<JsonObject> vitalSigns = new java.util.concurrent.CopyOnWriteArrayList<>();
    final java.util.List<JsonObject> logs = new java.util.concurrent.CopyOnWriteArrayList<>();
    final java.util.List<Map<String, String>> events = new java.util.concurrent.CopyOnWriteArrayList<>();
    final Map<String, String> documents = new ConcurrentHashMap<>();
    /** Places in the waiting room's queue by user id (a new user is second); the live screen counts them down. */
    final Map<String, Integer> queuePlaces = new ConcurrentHashMap<>();

    int queuePlace(String userId) {
        return queuePlaces.getOrDefault(userId, 2);
    }

    /** Ids of the pictures each user has uploaded. */
    final Map<String, java.util.Set<String>> uploads = new ConcurrentHashMap<>();
    /** Users who signed up with a phone number, by "+<country code><number>". */
    final Map<String, String> phoneUsers = new ConcurrentHashMap<>();
    /** Account recoveries on new phones, by the new device's id. */
    final Map<String, Login.Recovery> recoveries = new ConcurrentHashMap<>();

    /** Flex: the schedule slots booked, as "<flex>/<day> <time>". */
    final java.util.Set<String> bookedSlots = ConcurrentHashMap.newKeySet();
    /** Flex: the messages of each conversation ("<flex>/<conversation id>"), and what the user is typing there. */
    final Map<String, java.util.List<String>> messages = new ConcurrentHashMap<>();
    final Map<String, String> typing = new ConcurrentHashMap<>();
    /** Flex: the photos attached to each message ("<flex>/<conversation id>#<index>"), the uploaded photos by id. */
    final Map<String, java.util.List<String>> messagePhotos = new ConcurrentHashMap<>();
    final Map<String, byte[]> flexPhotos = new ConcurrentHashMap<>();
}
