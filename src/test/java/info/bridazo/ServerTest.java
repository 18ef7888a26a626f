package info.bridazo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import info.bridazo.activity.booking_system.URLS;
import info.bridazo.helper.Common;
import info.bridazo.helper.PrefUtil;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
