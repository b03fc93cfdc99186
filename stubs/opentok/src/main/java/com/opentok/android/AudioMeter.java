/*
 * Stand-in for the OpenTok SDK (see README, Stand-ins): the audio level of one side of a call, as the SDK's audio
 * engine measures it. It reads 16-bit PCM in 20 ms frames from its source (the device microphone for the publisher, the
 * audio a remote participant sends for a subscriber; silence when there is none), at the pace of real audio, and
 * reports each frame's peak as a level from 0 to 1 on the main thread: every frame while there is sound and for a fifth
 * of a second of silence after it (then it falls quiet until the next sound). Not an SDK member.
 */
package com.opentok.android;

import java.util.function.Consumer;

final class AudioMeter {

    /** A source of PCM: fills the frame, returns the samples read, or -1 at its end. */
    interface Source {
        int read(short[] frame);
    }

    static final int RATE = 16000;
    private static final int FRAME = RATE / 50;

    private final Consumer<Float> report;
    private volatile Source source;
    private volatile boolean running;
    private int silent;

    AudioMeter(Consumer<Float> report) {
        this.report = report;
    }

    /** Measures this source from now on (null: silence). */
    void listen(Source source) {
        this.source = source;
    }

    synchronized void start() {
        if (running) return;
        running = true;
        Thread thread = new Thread(this::run, "opentok-audio");
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        running = false;
    }

    private void run() {
        short[] frame = new short[FRAME];
        while (running) {
            Source from = source;
            int read = from == null ? 0 : from.read(frame);
            if (read < 0) {
                if (source == from) source = null;
                read = 0;
            }
            int peak = 0;
            for (int i = 0; i < read; i++) peak = Math.max(peak, Math.abs(frame[i]));
            float level = Math.round(peak / 32767f * 100) / 100f;
            silent = level > 0 ? 0 : silent + 1;
            if (silent <= 10) {
                VideoService.MAIN.post(() -> { if (running) report.accept(level); });
            }
            try {
                Thread.sleep(1000L * FRAME / RATE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
