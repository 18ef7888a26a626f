/*
 * Serializes radio stations to a JSON array string in a private preference file and reads them
 * back in the same order.
 */
package info.bridazo.helper;

import android.content.Context;
import android.content.SharedPreferences;

import info.bridazo.model.RadioDataItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the station list that RadioActivity loaded, so that AudioPlayService builds its queue
 * from the same list in the same order.
 */
public class StorageUtil {
    private static final String STORAGE = "info.bridazo.STORAGE";
    private static final String AUDIO_LIST = "audioList";
    private final SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void storeAudio(ArrayList<RadioDataItem> list) {
        JSONArray array = new JSONArray();
        try {
            for (RadioDataItem item : list) {
                // The key "url" holds videoURL, and loadAudio passes it back as the fourth
                // constructor argument.
                array.put(new JSONObject().put("name", item.getName()).put("category", item.getCategory())
                        .put("image", item.getImage()).put("url", item.getVideoURL()));
            }
        } catch (JSONException e) {
            // If a put throws, the array keeps the stations added before it and is still saved
            // below, so the list is cut short rather than lost.
            e.printStackTrace();
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following loadAudio already sees the list.
        preferences.edit().putString(AUDIO_LIST, array.toString()).apply();
    }

    /** The stored list, or an empty one when nothing was stored. */
    public ArrayList<RadioDataItem> loadAudio() {
        ArrayList<RadioDataItem> list = new ArrayList<>();
        try {
            // The "[]" default parses to a zero-length array, so the loop does not run.
            JSONArray array = new JSONArray(preferences.getString(AUDIO_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // getString throws if a key is missing; the catch then returns the stations read
                // so far.
                list.add(new RadioDataItem(object.getString("name"), object.getString("category"),
                        object.getString("image"), object.getString("url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
