/*
 * Static helpers for activities: a connectivity check and the common toolbar setup.
 */
package info.bridazo.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.bridazo.R;

public class Global {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so the method returns false
        // instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sets up the screen's layout_toolbar: the title, back on the start icon, no end icon. */
    public static void setToolbar(Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.toolbar_title)).setText(title);
        // The start icon becomes a back arrow that runs the activity's own back handling, the same
        // as pressing the system back key.
        ImageView toolbar_start_img = activity.findViewById(R.id.toolbar_start_img);
        toolbar_start_img.setImageResource(R.drawable.ic_back);
        toolbar_start_img.setOnClickListener(view -> activity.onBackPressed());
        activity.findViewById(R.id.toolbar_end_img).setVisibility(View.GONE);
    }
}
