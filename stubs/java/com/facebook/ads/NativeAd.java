// Stand-in for Facebook Audience Network (not served here): the native ad, never loaded, only destroyed.
package com.facebook.ads;

public class NativeAd {
    public void destroy() {}
}
