/*
 * Stand-in for the OpenTok SDK (see README, Stand-ins): the view of a remote participant's stream, and the level of the
 * audio the participant sends (VideoService.speak; silence otherwise) while subscribed.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    public interface AudioLevelListener {
        void onAudioLevelUpdated(SubscriberKit subscriber, float audioLevel);
    }

    private final Stream stream;
    private final BaseVideoRenderer renderer;
    private SubscriberListener listener;
    private AudioLevelListener audioLevelListener;
    private final AudioMeter meter = new AudioMeter(level -> { if (audioLevelListener != null) audioLevelListener.onAudioLevelUpdated(this, level); });

    SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        renderer = new BaseVideoRenderer(context, stream.getName(), Color.rgb(0x1F, 0x5E, 0x50));
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    public void setAudioLevelListener(AudioLevelListener listener) {
        audioLevelListener = listener;
    }

    public Stream getStream() {
        return stream;
    }

    public View getView() {
        return renderer.getView();
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    void connected() {
        meter.listen(stream.audio());
        meter.start();
        VideoService.MAIN.post(() -> { if (listener != null) listener.onConnected(this); });
    }

    void disconnected() {
        meter.stop();
        if (listener != null) listener.onDisconnected(this);
    }

    void failed(OpentokError error) {
        VideoService.MAIN.post(() -> { if (listener != null) listener.onError(this, error); });
    }
}
