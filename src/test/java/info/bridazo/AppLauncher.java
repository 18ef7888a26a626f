/*
 * Seeds the user id into the app's preferences and starts HomeActivity under Robolectric. It then
 * drains the main looper until the home fragment's loading view stops being visible. Finally it
 * walks the window's view tree and prints each visible non-empty text.
 */
package info.bridazo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.bridazo.activity.home.HomeActivity;
import info.bridazo.activity.home.home.HomeFragment;
import info.bridazo.helper.Common;
import info.bridazo.helper.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README), not a test: opens HomeActivity against the server that URLS.Domain
 * names, as the user that the system property bridazo.user names ("" for a guest), and prints
 * what the screen shows once the first page has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // When the bridazo.user property is unset, the user id is "1". commit() finishes the write
        // before the activity is set up below.
        context.getSharedPreferences(PrefUtil.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(Common.prefUserId, System.getProperty("bridazo.user", "1")).commit();
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        // This takes the first attached HomeFragment; get() throws if there is none, which fails
        // the run.
        View loading = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView().findViewById(R.id.lay_loading);
        // This runs at most 400 rounds of idling the main looper and sleeping 25 ms, about 10 s in
        // all. It stops early once lay_loading is no longer VISIBLE, and it prints anyway if the
        // limit is reached.
        for (int i = 0; i < 400 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs anything posted after the loading view was hidden, before printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible or has no on-screen area is skipped together with its whole
        // subtree, since the recursion stops here.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited depth first in index order, so output follows the layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
