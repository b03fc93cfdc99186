/* Stand-in for the OpenTok SDK (see README, Stand-ins): a participant's audio and video stream in a session. */
package com.opentok.android;

public class Stream {
    private final String streamId;
    private final String name;
    private short[] audio = new short[0];
    private double played;
    private double step = 1;

    Stream(String streamId, String name) {
        this.streamId = streamId;
        this.name = name;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getName() {
        return name;
    }

    /** The participant sends this audio (samples at rate), from its start. */
    synchronized void speak(short[] samples, int rate) {
        audio = samples;
        played = 0;
        step = rate / (double) AudioMeter.RATE;
    }

    /** The audio the participant sends: what it speaks, else silence. */
    AudioMeter.Source audio() {
        return frame -> {
            synchronized (this) {
                int n = 0;
                while (n < frame.length && (int) played < audio.length) {
                    frame[n++] = audio[(int) played];
                    played += step;
                }
                java.util.Arrays.fill(frame, n, frame.length, (short) 0);
                return frame.length;
            }
        };
    }
}
