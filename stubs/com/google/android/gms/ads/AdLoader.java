// Stand-in for the ads SDK's AdLoader (the SDK is not served here, and there is no ad network):
// loadAd serves the ad that a test handed to serve(), once; with none it reports a failed load.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private static final int ERROR_CODE_NO_FILL = 3;
    private static UnifiedNativeAd served;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    /** A test's own call: the next loadAd serves this ad. */
    public static void serve(UnifiedNativeAd ad) {
        served = ad;
    }

    /**
     * Calls the listeners at once from the test-served ad and ignores the request, unlike the SDK,
     * which fetches ads over the network and reports back later.
     */
    public void loadAd(AdRequest request) {
        UnifiedNativeAd ad = served;
        served = null;
        if (ad == null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            return;
        }
        loadedListener.onUnifiedNativeAdLoaded(ad);
        adListener.onAdLoaded();
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
