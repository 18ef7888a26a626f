// Stand-in for Google Mobile Ads (not served here): the banner view type, only declared by the app.
package com.google.android.gms.ads;

public class AdView {
}
