// Stand-in for the Facebook core SDK (not served here): only the member the app calls.
// getApplicationContext() returns the running application's context, which Glide loads images with.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
