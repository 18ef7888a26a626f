package info.bridazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import info.bridazo.activity.booking_system.URLS;
import info.bridazo.activity.home.HomeActivity;
import info.bridazo.helper.Common;
import info.bridazo.helper.PrefUtil;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * MockWebServer stands for the server: answers are queued per path (the last one repeats), and
 * every request is kept with its "param" credentials.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected final MockWebServer server = new MockWebServer();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Queue<MockResponse>> answers = new HashMap<>();
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                synchronized (answers) {
                    Queue<MockResponse> queue = answers.get(request.getPath().replaceAll("\\?.*", ""));
                    if (queue == null) return new MockResponse().setResponseCode(404);
                    return queue.size() > 1 ? queue.poll() : queue.peek();
                }
            }
        });
        server.start();
        URLS.Domain = server.url("").toString().replaceAll("/$", "");
        URLS.URL_GET_TRANSATION = URLS.Domain + "/booking/transactions";
        Common.adsItem = null;
        Common.newsCategoryId = "";
        Common.isFirstTimeOpenLiveTv = false;
        Common.isFirstTimeOpenNews = false;
        context.getSharedPreferences(PrefUtil.PREF_NAME, Context.MODE_PRIVATE).edit().putString(Common.prefUserId, "1").commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Answers the path with these bodies in turn; a number alone is an HTTP status. */
    protected void answer(String path, String... bodies) {
        Queue<MockResponse> queue = new ArrayDeque<>();
        for (String body : bodies) {
            queue.add(body.matches("\\d{3}") ? new MockResponse().setResponseCode(Integer.parseInt(body)) : new MockResponse().setBody(body));
        }
        synchronized (answers) {
            answers.put(path, queue);
        }
    }

    protected void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive on it). */
    protected void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<RecordedRequest> requestsTo(String path) {
        List<RecordedRequest> found = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getPath().startsWith(path)) found.add(request);
        }
        return found;
    }

    /** The {"credentials":{...}} of a multipart request, or its url-encoded form as an object. */
    protected static JSONObject credentials(RecordedRequest request) throws Exception {
        String body = request.getBody().clone().readUtf8();
        int start = body.indexOf("{\"credentials\"");
        return new JSONObject(body.substring(start, body.lastIndexOf('}') + 1)).getJSONObject("credentials");
    }

    /** Moves the main looper's clock on, running what was posted for that time. */
    protected void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drags over the view by dy pixels in ten moves, upwards for dy > 0. */
    protected static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /** JSON written with ' for ". */
    protected static String q(String json) {
        return json.replace('\'', '"');
    }

    /** A getHomeData, getLiveTv or getNews answer; user is a USER object or "". */
    protected static String feed(int totalPage, String user, String... rows) {
        return q("{'success':1,'data':{" + (user.isEmpty() ? "" : "'user':" + user + ",") + "'home':["
                + String.join(",", rows) + "]},'total_page':" + totalPage + "}");
    }

    protected static String row(String title, String view, String onclick, String reference, String referenceType, String... items) {
        return q("{'title':'" + title + "','view':'" + view + "','onclick':'" + onclick + "','reference':'" + reference
                + "','reference_type':'" + referenceType + "','data':[" + String.join(",", items) + "]}");
    }

    /** An item; more holds further keys, e.g. "'name':'A'". */
    protected static String item(String id, String onclick, String reference, String referenceType, String more) {
        return q("{'id':'" + id + "','onclick':'" + onclick + "','reference':'" + reference + "','referencetype':'"
                + referenceType + "'" + (more.isEmpty() ? "" : "," + more) + "}");
    }

    protected static HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The page of vp_home that is a T. */
    protected static <T extends Fragment> T tab(HomeActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type + " not found");
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The first shown view under root whose text is text, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps a call icon with calling allowed, then with it not allowed yet, granting it when asked:
     * both times the dialer opens with the number.
     */
    protected static void callDials(Activity activity, View icon, String number) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        icon.performClick();
        assertEquals("tel:" + number, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        icon.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity(); // the request for the permission
        assertNotEquals(Intent.ACTION_DIAL, next == null ? null : next.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /**
     * The user pulls the list down until the spinner shows. The refresh starts when the spinner's
     * animation ends, which View reports while drawing; Robolectric draws nothing, so that report
     * (onAnimationEnd of the spinner view) is made here once the animation's time is over.
     */
    protected void pull(SwipeRefreshLayout layout) throws Exception {
        drag(layout, -3000);
        assertTrue("no spinner", layout.isRefreshing());
        later(500);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) end.invoke(layout.getChildAt(i));
        }
    }
}
