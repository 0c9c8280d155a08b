// Stand-in for the ads SDK's AdListener (the SDK is not served here): hears how a load ended.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
