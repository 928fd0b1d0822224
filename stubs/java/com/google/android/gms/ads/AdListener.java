// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads), which is not
// served here. A plain stand-in under the short names the app calls.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * The ad has loaded.
     */
    public void L() {
    }

    /**
     * The ad was closed.
     */
    public void G() {
    }
}
