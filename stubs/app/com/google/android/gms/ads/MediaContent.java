/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served by any registry): only the members the app calls. */
package com.google.android.gms.ads;

/** What a native ad's media view shows; the empty ad has none. */
public interface MediaContent {
}
