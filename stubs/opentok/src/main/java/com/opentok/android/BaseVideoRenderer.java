/*
 * Stand-in for the OpenTok SDK (see README, Stand-ins): the view a stream is shown in. With no video engine it shows a
 * plain panel in the stream's colour with the participant's name; the style keys are kept as given.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import java.util.HashMap;
import java.util.Map;

public class BaseVideoRenderer {

    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";
    public static final String STYLE_VIDEO_FIT = "STYLE_VIDEO_FIT";

    private final TextView view;
    private final Map<String, String> style = new HashMap<>();
    private boolean videoEnabled = true;
    private long frames;

    BaseVideoRenderer(Context context, String name, int color) {
        view = new TextView(context);
        view.setText(name);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
    }

    public void setStyle(String key, String value) {
        style.put(key, value);
    }

    public String getStyle(String key) {
        return style.get(key);
    }

    public View getView() {
        return view;
    }

    /** Shows the stream or, while its video is off, nothing. */
    void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    boolean isVideoEnabled() {
        return videoEnabled;
    }

    void onFrame() {
        frames++;
    }

    long frames() {
        return frames;
    }
}
