// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads), which is not
// served here. A plain stand-in.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * The ad has loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * The ad was closed.
     */
    public void onAdClosed() {
    }
}
