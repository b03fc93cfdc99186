/*
 * Stand-in for the OpenTok SDK (see README, Stand-ins): this client's published stream: its capturer runs while video is
 * published, and its stream exists while it is published in a session; while published its audio level is the device
 * microphone's (android.media.AudioRecord), silence while muted.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;
import java.util.UUID;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        /**
         * Nothing in PublisherKit calls onError, while the SDK reports publishing failures through
         * it, such as a camera it cannot open.
         */
        void onError(PublisherKit publisher, OpentokError error);
    }

    public interface AudioLevelListener {
        void onAudioLevelUpdated(PublisherKit publisher, float audioLevel);
    }

    private final BaseVideoCapturer capturer;
    private final BaseVideoRenderer renderer;
    private final String name;
    private PublisherListener listener;
    private AudioLevelListener audioLevelListener;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    private Stream stream;
    private final AudioMeter meter = new AudioMeter(level -> { if (audioLevelListener != null) audioLevelListener.onAudioLevelUpdated(this, level); });
    private AudioRecord microphone;

    PublisherKit(Context context, BaseVideoCapturer capturer, String name) {
        this.capturer = capturer;
        this.name = name;
        // The view here is a plain panel in a fixed blue showing the name, where the SDK renders
        // the camera's video.
        renderer = new BaseVideoRenderer(context, name == null ? "" : name, Color.rgb(0x2E, 0x4A, 0x7D));
        if (capturer != null) capturer.attach(this);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public void setAudioLevelListener(AudioLevelListener listener) {
        audioLevelListener = listener;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
        // A muted microphone sends silence.
        if (!publishAudio && audioLevelListener != null) audioLevelListener.onAudioLevelUpdated(this, 0f);
        meter.listen(publishAudio ? microphone() : null);
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
        renderer.setVideoEnabled(publishVideo);
    }

    public BaseVideoCapturer getCapturer() {
        return capturer;
    }

    public View getView() {
        return renderer.getView();
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public Stream getStream() {
        return stream;
    }

    void published(Session session) {
        if (capturer != null && publishVideo && !capturer.isCaptureStarted()) capturer.startCapture();
        // The stream ID here is a random UUID made on the device, where the SDK gets each stream's
        // ID from the session's server.
        stream = new Stream(UUID.randomUUID().toString(), name);
        Stream created = stream;
        meter.listen(publishAudio ? microphone() : null);
        meter.start();
        VideoService.MAIN.post(() -> { if (listener != null) listener.onStreamCreated(this, created); });
    }

    void unpublished(Session session) {
        Stream destroyed = stream;
        stream = null;
        meter.stop();
        if (microphone != null) microphone.release();
        microphone = null;
        if (capturer != null && capturer.isCaptureStarted()) capturer.stopCapture();
        if (destroyed != null && listener != null) listener.onStreamDestroyed(this, destroyed);
    }

    /** The device microphone, recording (null without the permission). */
    private AudioMeter.Source microphone() {
        if (microphone == null) {
            try {
                int size = Math.max(AudioRecord.getMinBufferSize(AudioMeter.RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 640);
                microphone = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, AudioMeter.RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                microphone.startRecording();
            } catch (RuntimeException e) {
                microphone = null;
                return null;
            }
        }
        AudioRecord recording = microphone;
        return frame -> recording.read(frame, 0, frame.length);
    }

    void paused(boolean paused) {
        if (capturer == null) return;
        if (paused) capturer.onPause(); else capturer.onResume();
    }
}
