// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), which is not
// served here. A plain stand-in: it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
