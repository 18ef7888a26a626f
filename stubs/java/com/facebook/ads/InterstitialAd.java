// Stand-in for Facebook Audience Network (not served here): the interstitial ad, never loaded, only destroyed.
package com.facebook.ads;

public class InterstitialAd {
    public void destroy() {}
}
