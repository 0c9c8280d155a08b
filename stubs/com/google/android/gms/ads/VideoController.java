// Stand-in for the ads SDK's VideoController (the SDK is not served here): says whether the ad
// it belongs to has a video; it plays nothing, so it calls no video callbacks.
package com.google.android.gms.ads;

public class VideoController {

    private final boolean hasVideo;

    public VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    /**
     * Drops the callbacks; the SDK keeps and calls them.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
