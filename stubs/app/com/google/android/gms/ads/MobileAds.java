/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served by any registry): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static final String TAG = "MobileAds";

    private MobileAds() {}

    public static void initialize(Context context) {
        Log.i(TAG, "initialize: " + context.getPackageName());
    }
}
