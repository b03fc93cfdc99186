/*
 * Stand-in for the YouTube player's page: the served player core (android-youtube-player) draws the video in a WebView
 * whose page loads YouTube's iframe API and reports through the JS bridge it is given ("YouTubePlayerBridge"); this host
 * has no web engine, so nothing would ever report. This shadow of WebView (Robolectric's ShadowWebView, whose records it
 * keeps for every other page) plays that page's part when a WebView loads the player page with such a bridge: the
 * iframe API and the player are ready; loadVideo plays a video of LENGTH seconds (unstarted, buffering, playing with its
 * duration and the current time every 100 ms, ended), cueVideo cues it, playVideo, pauseVideo and seekTo act on it, as
 * the page's functions that the app calls through "javascript:" URLs. No picture is drawn. Registered for every test in
 * src/test/resources/robolectric.properties.
 */
package se.caldevio.device;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPlayerWebView extends ShadowWebView {

    /** Seconds a loaded video lasts. */
    static final float LENGTH = 3f;
    private static final long TICK = 100;
    private static final Pattern CALL = Pattern.compile("(\\w+)\\((.*)\\)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private Object bridge;
    private float second;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || bridge == null) return;
            second = Math.min(LENGTH, second + TICK / 1000f);
            send("sendVideoCurrentTime", String.valueOf(second));
            send("sendVideoLoadedFraction", "1");
            if (second >= LENGTH) {
                playing = false;
                send("sendStateChange", "ENDED");
            } else {
                main.postDelayed(this, TICK);
            }
        }
    };

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        bridge = data != null && data.contains("onYouTubeIframeAPIReady") ? getJavascriptInterface("YouTubePlayerBridge") : null;
        if (bridge == null) return;
        // The iframe API loads, then the player in the page is ready.
        main.postDelayed(() -> send("sendYouTubeIFrameAPIReady"), TICK);
        main.postDelayed(() -> send("sendReady"), 2 * TICK);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (bridge == null || url == null || !url.startsWith("javascript:")) return;
        Matcher call = CALL.matcher(url.substring("javascript:".length()).trim());
        if (!call.matches()) return;
        String[] args = call.group(2).isEmpty() ? new String[0] : call.group(2).split(",");
        switch (call.group(1)) {
            case "loadVideo":
            case "cueVideo":
                main.removeCallbacks(tick);
                playing = false;
                second = args.length > 1 ? Float.parseFloat(args[1].trim()) : 0f;
                send("sendVideoId", args[0].trim().replace("'", "").replace("\"", ""));
                if (call.group(1).equals("cueVideo")) {
                    send("sendStateChange", "CUED");
                } else {
                    send("sendStateChange", "UNSTARTED");
                    send("sendStateChange", "BUFFERING");
                    main.postDelayed(this::play, 2 * TICK);
                }
                break;
            case "playVideo":
                play();
                break;
            case "pauseVideo":
                if (playing) {
                    playing = false;
                    main.removeCallbacks(tick);
                    send("sendStateChange", "PAUSED");
                }
                break;
            case "seekTo":
                second = Math.min(LENGTH, Float.parseFloat(args[0].trim()));
                send("sendVideoCurrentTime", String.valueOf(second));
                break;
            default:
                break;
        }
    }

    @Implementation
    @Override
    protected void destroy() {
        bridge = null;
        main.removeCallbacks(tick);
        super.destroy();
    }

    private void play() {
        if (bridge == null || playing) return;
        if (second >= LENGTH) second = 0f;
        playing = true;
        send("sendStateChange", "PLAYING");
        send("sendVideoDuration", String.valueOf(LENGTH));
        main.postDelayed(tick, TICK);
    }

    /** Calls the bridge's method as the page's script does. */
    private void send(String method, String... args) {
        if (bridge == null) return;
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(method, types);
            m.invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the player page's bridge has no " + method, e);
        }
    }
}
