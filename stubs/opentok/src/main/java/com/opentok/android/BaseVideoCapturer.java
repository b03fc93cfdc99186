/*
 * Stand-in for the OpenTok SDK (see README, Stand-ins): the base of a camera capturer that hands its frames to the
 * publisher (provideByteArrayFrame), which shows them in its renderer.
 */
package com.opentok.android;

public abstract class BaseVideoCapturer {

    public static final int NV21 = 1;

    public interface CaptureSwitch {
        void cycleCamera();

        int getCameraIndex();

        void swapCamera(int index);
    }

    public static class CaptureSettings {
        public int width;
        public int height;
        public int fps;
        public int expectedDelay;
        public int format;
    }

    private PublisherKit publisher;

    public abstract void init();

    public abstract int startCapture();

    public abstract int stopCapture();

    public abstract void destroy();

    public abstract boolean isCaptureStarted();

    public abstract CaptureSettings getCaptureSettings();

    public abstract void onPause();

    public abstract void onResume();

    public void provideByteArrayFrame(byte[] data, int format, int width, int height, int rotation, boolean mirrorX) {
        if (publisher != null && data != null) publisher.getRenderer().onFrame();
    }

    void attach(PublisherKit publisher) {
        this.publisher = publisher;
    }
}
