// Stand-in for the Google Mobile Ads SDK's MobileAds (com.google.android.gms.ads), which is not
// served here. A plain stand-in: there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
