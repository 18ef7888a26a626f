// Stand-in for Facebook Audience Network (not served here): the native banner ad, never loaded, only destroyed.
package com.facebook.ads;

public class NativeBannerAd {
    public void destroy() {}
}
