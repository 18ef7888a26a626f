package info.bridazo.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. Signing in is another part of the program: with nothing stored the user
 * id is empty and the app runs as a guest.
 */
public class PrefUtil {
    public static final String PREF_NAME = "bridazo";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPrefence(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBooleanPrefence(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
