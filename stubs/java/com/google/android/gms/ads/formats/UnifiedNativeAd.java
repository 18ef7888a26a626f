// Stand-in for Google Mobile Ads (not served here): the older native ad type, only destroyed.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();
}
