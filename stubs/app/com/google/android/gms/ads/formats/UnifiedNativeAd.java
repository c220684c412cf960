/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served by any registry): only the members the app calls. */
package com.google.android.gms.ads.formats;

import android.util.Log;

import com.google.android.gms.ads.MediaContent;

/** A native ad; the stand-in's ads are empty: no headline, body or media. */
public class UnifiedNativeAd {
    private static final String TAG = "UnifiedNativeAd";

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public void destroy() {
        Log.i(TAG, "destroy: " + this);
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
