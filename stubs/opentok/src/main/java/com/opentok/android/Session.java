/*
 * Stand-in for the OpenTok SDK (see README, Stand-ins; VideoService): a session of the stand-in's video service. A
 * token reads "T1==" + base64 of "session_id=<id>&participants=<name>|<name>": connect() checks that it names this
 * session, then the listener hears onConnected, and one stream per named participant arrives.
 */
package com.opentok.android;

import android.content.Context;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    public static class Builder {
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }

    private final String apiKey;
    private final String sessionId;
    private final List<Stream> streams = new ArrayList<>();
    private SessionListener listener;
    private ReconnectionListener reconnectionListener;
    private Connection connection;
    private boolean reconnecting;
    private PublisherKit publisher;
    private final List<SubscriberKit> subscribers = new ArrayList<>();

    Session(String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public void setReconnectionListener(ReconnectionListener listener) {
        this.reconnectionListener = listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Connection getConnection() {
        return connection;
    }

    public void connect(String token) {
        String claims = null;
        try {
            if (token != null && token.startsWith("T1==")) {
                claims = new String(Base64.decode(token.substring(4), Base64.DEFAULT), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException ignored) {
            // not a token of this service
        }
        String session = claim(claims, "session_id");
        if (apiKey == null || apiKey.isEmpty() || session == null || !session.equals(sessionId)) {
            OpentokError error = new OpentokError(OpentokError.ErrorDomain.SessionErrorDomain,
                OpentokError.ErrorCode.AuthorizationFailure, "The token does not open session " + sessionId);
            VideoService.MAIN.postDelayed(() -> { if (listener != null) listener.onError(this, error); }, VideoService.LATENCY);
            return;
        }
        String participants = claim(claims, "participants");
        VideoService.MAIN.postDelayed(() -> {
            connection = new Connection(UUID.randomUUID().toString());
            VideoService.add(this);
            if (listener != null) listener.onConnected(this);
            if (participants != null && !participants.isEmpty()) {
                for (String name : participants.split("\\|")) received(new Stream(UUID.randomUUID().toString(), name));
            }
        }, VideoService.LATENCY);
    }

    public void disconnect() {
        if (connection == null) return;
        VideoService.remove(this);
        if (publisher != null) publisher.unpublished(this);
        for (SubscriberKit s : new ArrayList<>(subscribers)) s.disconnected();
        subscribers.clear();
        streams.clear();
        connection = null;
        VideoService.MAIN.post(() -> { if (listener != null) listener.onDisconnected(this); });
    }

    public void publish(PublisherKit publisher) {
        if (connection == null) return;
        this.publisher = publisher;
        publisher.published(this);
    }

    public void subscribe(SubscriberKit subscriber) {
        if (connection == null || !streams.contains(subscriber.getStream())) {
            subscriber.failed(new OpentokError(OpentokError.ErrorDomain.SubscriberErrorDomain,
                OpentokError.ErrorCode.SubscriberServerCannotFindStream, "No such stream in the session"));
            return;
        }
        subscribers.add(subscriber);
        subscriber.connected();
    }

    public void onPause() {
        if (publisher != null) publisher.paused(true);
    }

    public void onResume() {
        if (publisher != null) publisher.paused(false);
    }

    List<Stream> streams() {
        return new ArrayList<>(streams);
    }

    void received(Stream stream) {
        if (connection == null) return;
        VideoService.MAIN.postDelayed(() -> {
            if (connection == null) return;
            streams.add(stream);
            if (listener != null) listener.onStreamReceived(this, stream);
        }, VideoService.LATENCY);
    }

    void dropped(Stream stream) {
        if (!streams.remove(stream)) return;
        for (SubscriberKit s : new ArrayList<>(subscribers)) {
            if (s.getStream() == stream) {
                subscribers.remove(s);
                s.disconnected();
            }
        }
        if (listener != null) listener.onStreamDropped(this, stream);
    }

    /** The network drops: the session tries to reconnect until it comes back (then it has reconnected). */
    void network(boolean up) {
        if (connection == null || reconnectionListener == null || reconnecting == !up) return;
        reconnecting = !up;
        VideoService.MAIN.postDelayed(() -> {
            if (connection == null) return;
            if (up) reconnectionListener.onReconnected(this); else reconnectionListener.onReconnecting(this);
        }, up ? VideoService.LATENCY : 0);
    }

    private static String claim(String claims, String key) {
        if (claims == null) return null;
        for (String pair : claims.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key)) return kv.length > 1 ? android.net.Uri.decode(kv[1]) : "";
        }
        return null;
    }
}
