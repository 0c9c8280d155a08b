// Stand-in for the ads SDK's VideoOptions (the SDK is not served here): options with no settings.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
