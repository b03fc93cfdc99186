/* Stand-in for the OpenTok SDK (see README, Stand-ins): a publisher with a camera capturer. */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public enum CameraCaptureResolution { LOW, MEDIUM, HIGH, HIGH_1080P }

    public enum CameraCaptureFrameRate { FPS_30, FPS_15, FPS_7, FPS_1 }

    public static class Builder {
        private final Context context;
        private BaseVideoCapturer capturer;
        private String name;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder capturer(BaseVideoCapturer capturer) {
            this.capturer = capturer;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Without capturer() the publisher here has no capturer and cycleCamera does nothing,
         * while the SDK's builder supplies its own camera capturer.
         */
        public Publisher build() {
            return new Publisher(context, capturer, name);
        }
    }

    Publisher(Context context, BaseVideoCapturer capturer, String name) {
        super(context, capturer, name);
    }

    /** Switches to the next camera, through the capturer's switch. */
    public void cycleCamera() {
        if (getCapturer() instanceof BaseVideoCapturer.CaptureSwitch) ((BaseVideoCapturer.CaptureSwitch) getCapturer()).cycleCamera();
    }
}
