// Stand-in for Facebook Audience Network (not served here): the banner ad view, never loaded, only destroyed.
package com.facebook.ads;

public class AdView {
    public void destroy() {}
}
