/*
 * Stand-in for the OpenTok SDK (see README, Stand-ins): OpenTok's native video engine and its cloud service cannot be had
 * on this host. This class is the stand-in's video service, in the app's process: the sessions by id, the remote
 * participants in each (named by the token the backend hands out) and their streams. Not an SDK member; the host (a
 * test) reaches the remote side through it: a participant leaves (its stream drops) or joins, the network drops.
 */
package com.opentok.android;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class VideoService {

    /** Milliseconds from a connect to its answer, and from a remote participant's arrival to its stream. */
    static final long LATENCY = 300;

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Session> SESSIONS = new ArrayList<>();

    private VideoService() {
    }

    /** The sessions connected now. */
    public static synchronized List<Session> sessions() {
        return new ArrayList<>(SESSIONS);
    }

    /** The remote participant named leaves every connected session: its stream drops. */
    public static void leave(String name) {
        for (Session s : sessions()) {
            for (Stream stream : s.streams()) {
                if (stream.getName().equals(name)) s.dropped(stream);
            }
        }
    }

    /** A remote participant joins every connected session: its stream arrives. */
    public static void join(String name) {
        for (Session s : sessions()) s.received(new Stream(UUID.randomUUID().toString(), name));
    }

    /** The phone's network drops (false) or comes back (true): each session reconnects. */
    public static void network(boolean up) {
        for (Session s : sessions()) s.network(up);
    }

    /**
     * The remote participant named speaks: the audio of its stream in every connected session is this WAV (16-bit PCM,
     * mono), once, then silence.
     */
    public static void speak(String name, java.io.InputStream wav) throws java.io.IOException {
        byte[] bytes = wav.readAllBytes();
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int rate = data.getInt(24);
        int at = 12;
        while (at + 8 <= bytes.length && data.getInt(at) != 0x61746164) at += 8 + data.getInt(at + 4); // "data"
        short[] samples = new short[Math.max(0, Math.min(data.getInt(at + 4), bytes.length - at - 8) / 2)];
        for (int i = 0; i < samples.length; i++) samples[i] = data.getShort(at + 8 + 2 * i);
        for (Session s : sessions()) {
            for (Stream stream : s.streams()) if (stream.getName().equals(name)) stream.speak(samples, rate);
        }
    }

    static synchronized void add(Session s) {
        SESSIONS.add(s);
    }

    static synchronized void remove(Session s) {
        SESSIONS.remove(s);
    }
}
