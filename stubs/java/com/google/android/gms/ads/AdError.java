// Stand-in for Google Mobile Ads (not served here): an ad error with its code and message.
package com.google.android.gms.ads;

public class AdError {
    private final String text;

    public AdError(int code, String message) {
        text = "Code: " + code + ", Message: " + message;
    }

    @Override
    public String toString() {
        return text;
    }
}
