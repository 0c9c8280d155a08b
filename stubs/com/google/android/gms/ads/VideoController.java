// Stand-in for the ads SDK's VideoController (the SDK is not served here): says whether the ad
// it belongs to has a video, and holds the callbacks for that video; it plays nothing.
package com.google.android.gms.ads;

public class VideoController {

    private final boolean hasVideo;
    private VideoLifecycleCallbacks callbacks;

    public VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void d() {
        }
    }
}
