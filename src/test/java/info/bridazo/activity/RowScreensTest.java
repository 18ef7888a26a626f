/*
 * Drives the home feed's tappable rows against the mock server and checks which screen each row
 * starts and how that screen behaves. Each test queues answers, builds HomeActivity with home(),
 * taps a row's arrow with tap() and builds the started activity from the returned intent. The list
 * screens are then dragged to their end with drag() to load page 2, and the request parameters are
 * checked through sent(). Common holds static fields (isCityList, defaultListId, newsCategoryId)
 * that decide what the list screens send, so these must be set before a screen is built.
 */
package info.bridazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import info.bridazo.R;
import info.bridazo.ServerTest;
import info.bridazo.activity.default_category.CategoryActivity;
import info.bridazo.activity.default_list.DefaultListActivity;
import info.bridazo.activity.event_detail.EventDetailActivity;
import info.bridazo.activity.event_list.EventListActivity;
import info.bridazo.activity.home.HomeActivity;
import info.bridazo.activity.home.home.HomeFragment;
import info.bridazo.activity.horoscope_detail.HoroscopeDetailActivity;
import info.bridazo.activity.horoscope_list.HoroscopeActivity;
import info.bridazo.activity.news.NewsActivity;
import info.bridazo.helper.Common;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RowScreensTest extends ServerTest {

    /**
     * Common.isCityList is static and keeps its value from one test to the next. The city part of
     * the list test sets it to true, so each test resets it to false; with false,
     * DefaultListActivity sends the category id and an empty cityID.
     */
    @Before
    public void notACityList() {
        Common.isCityList = false;
    }

    /**
     * Answers /api/getHomeData with the given rows in a one-page home payload, builds the home
     * screen, and waits until the feed's adapter holds one item per row. The other tests then use
     * position i as rows[i]; for example, with five rows the wait ends at an item count of 5.
     */
    private HomeActivity home(String... rows) {
        answer("/api/getHomeData", q("{'success':1,'data':{'home':[" + String.join(",", rows) + "]},'total_page':1}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> feed(home).getAdapter().getItemCount() == rows.length);
        return home;
    }

    /**
     * The feed is inside HomeFragment's view, not the activity's own layout, so this looks through
     * the support fragment manager for the first HomeFragment and takes its rv_home.
     * findFirst().get() throws NoSuchElementException if no HomeFragment is attached.
     */
    private static RecyclerView feed(HomeActivity home) {
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment)
                .findFirst().get().getView().findViewById(R.id.rv_home);
    }

    /** Taps a home row's arrow; returns the screen it starts. */
    private Intent tap(HomeActivity home, int position) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that is
        // not laid out, and the click below would then fail.
        feed(home).scrollToPosition(position);
        // Runs the layout pass that the scroll posts, so the view holder exists before it is
        // looked up.
        settle();
        feed(home).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_next).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Builds one home row of view type L whose title is the same as its onclick action. For
     * example, row("List", "120", "category") has the title List, which the list screen later
     * shows in its toolbar.
     */
    private static String row(String onclick, String reference, String referenceType) {
        return q("{'title':'" + onclick + "','view':'L','onclick':'" + onclick + "','reference':'" + reference
                + "','reference_type':'" + referenceType + "','data':[]}");
    }

    /**
     * Builds a temple page with count temples numbered from `from`, always with total_page 2 so
     * the list keeps asking for more. temples(11, 2) gives Temple 11 and Temple 12; temples(1, 0)
     * gives an empty list.
     */
    private static String temples(int from, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            out.append(i > from ? "," : "").append("{'templeID':'" + i + "','mainCategoryID':'m','categoryID':'120','category':'River',"
                    + "'name':'Temple " + i + "','title':'Town','image':'','timings':'6-9','views':'3','favourite':'0'}");
        }
        return q("{'success':1,'data':{'temples':[" + out + "],'view_type':'L'},'total_page':2}");
    }

    /** The category row on page 1, then six news rows. */
    private static String news(int page) {
        // Page 1 starts with a News Categories row, so it yields 7 rows and any later page yields
        // 6. That is why the news test waits for 7 rows, then 7 + 6 = 13 after page 2, then 7
        // again after a refresh.
        StringBuilder out = new StringBuilder(page > 1 ? "" : "{'title':'News Categories','view':'News Categories','onclick':'',"
                + "'reference':'n2','reference_type':'','data':[{'id':'n2','onclick':'NewsList','reference':'n2','referencetype':'','name':'Fairs'}]}");
        for (int i = 0; i < 6; i++) {
            // Adds a comma only when the builder already holds a row. This works for page 1, where
            // the category row is already there, and for later pages, which start empty.
            out.append(out.length() > 0 ? "," : "").append("{'title':'News " + i + "','view':'N','onclick':'NewsList','reference':'n2',"
                    + "'reference_type':'','data':[{'id':'a','onclick':'NewsList','reference':'n2','referencetype':'','name':'Lamps lit'}]}");
        }
        return q("{'success':1,'data':{'home':[" + out + "]},'total_page':2}");
    }

    private static void settle() {
        // Moves the main looper's clock forward 100 ms and runs the work that falls due, such as
        // layout after a scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drag up to the end of the list. */
    private static void drag(RecyclerView rv) {
        // Every event has the same timestamp. The move goes from y 600 up past -3000 in 20-pixel
        // steps, well beyond the list's height, and in these tests that drag is what makes the
        // list ask for page 2.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 580; y > -3000; y -= 20) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -3000, 0));
        settle();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** A credential of the last request to this path. */
    private String sent(String path, String key) {
        // Reads key from the credentials of the last recorded request to path. Any failure is
        // rethrown unchecked, so the method can be called inside until() lambdas. This includes
        // get(-1) on an empty list when no request has been made yet, and a missing key.
        List<RecordedRequest> found = requestsTo(path);
        try {
            return credentials(found.get(found.size() - 1)).getString(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void webRowOpensItsPageInTheWebView() {
        // The page lives on the mock server, so the URL the web screen loads can be compared with
        // a known value.
        String url = server.url("/page/guide").toString();
        Intent intent = tap(home(row("Details", url, "web")), 0);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // Built only from the intent the tap produced, so the URL must have travelled inside that
        // intent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getWebViewClient());
        // The toolbar's start image works as back: clicking it must finish the activity.
        page.findViewById(R.id.toolbar_start_img).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void listRowOpensItsCategoryPagedWithFavouritesAndACityListItsCity() {
        // The first answer is the Games tab's.
        answer("/api/getTempleList", temples(1, 1), temples(1, 10), temples(11, 2));
        // A successful favourite answer, so the row's icon should switch to the filled drawable
        // afterwards.
        answer("/api/addRemoveFavourite", q("{'success':1,'message':'Added'}"));
        HomeActivity home = home(row("List", "120", "category"));
        // Waits for the Games tab's own request first, so that sent() below reads the list
        // screen's requests and not that one.
        until(() -> requestsTo("/api/getTempleList").size() == 1);
        Intent intent = tap(home, 0);
        assertEquals(DefaultListActivity.class.getName(), intent.getComponent().getClassName());

        DefaultListActivity list = Robolectric.buildActivity(DefaultListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_home);
        // The list becomes visible only after page 1 has loaded, so the request checks below see
        // page 1's call.
        until(() -> rv.getVisibility() == View.VISIBLE);
        assertEquals("List", title(list));
        assertEquals("120", sent("/api/getTempleList", "categoryID"));
        // Not a city list: cityID goes out empty and categoryID carries the row's reference, 120.
        assertEquals("", sent("/api/getTempleList", "cityID"));
        assertEquals("1", sent("/api/getTempleList", "page"));

        drag(rv);
        // Page 1 held 10 temples and page 2 adds 2, giving 12.
        until(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("2", sent("/api/getTempleList", "page"));

        rv.scrollToPosition(0);
        settle();
        // Temple 1 arrives with favourite 0, so tapping it asks to add, which sends isFavourite 1.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_favourite).performClick();
        // The icon is checked only after the request is recorded and the progress dialog it showed
        // has closed.
        until(() -> requestsTo("/api/addRemoveFavourite").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", sent("/api/addRemoveFavourite", "isFavourite"));
        ImageView shown = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_favourite);
        assertEquals(R.drawable.ic_favourite, shadowOf(shown.getDrawable()).getCreatedFromResId());

        // A city list, as the city screen starts it.
        answer("/api/getTempleList", temples(1, 2));
        // These two static fields are what the city screen sets before starting the list. A list
        // built without an intent then sends c7 as cityID and an empty categoryID.
        Common.defaultListId = "c7";
        Common.isCityList = true;
        Robolectric.buildActivity(DefaultListActivity.class).setup();
        until(() -> "c7".equals(sent("/api/getTempleList", "cityID")));
        assertEquals("", sent("/api/getTempleList", "categoryID"));
    }

    @Test
    public void newsListRowOpensItsCategoryPagedAndRefreshable() throws Exception {
        // Three answers, in order: page 1, page 2, and page 1 again for the refresh.
        answer("/api/getNews", news(1), news(2), news(1));
        Intent intent = tap(home(row("NewsList", "n2", "category")), 0);
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        RecyclerView rv = news.findViewById(R.id.rv_home);
        until(() -> rv.getVisibility() == View.VISIBLE);
        // One category row plus six news rows.
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("n2", sent("/api/getNews", "categoryID"));

        drag(rv);
        until(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("2", sent("/api/getNews", "page"));

        // Pull to refresh (Robolectric skips the animation that calls it): page 1, same category.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(news.findViewById(R.id.swipe_refresh))).onRefresh();
        // The refresh replaces the 13 rows with page 1's 7 instead of adding to them.
        until(() -> rv.getAdapter().getItemCount() == 7);
        assertEquals("1", sent("/api/getNews", "page"));
        assertEquals("n2", sent("/api/getNews", "categoryID"));
        // Exactly three calls: page 1, page 2 and a single request for the refresh.
        assertEquals(3, requestsTo("/api/getNews").size());
    }

    @Test
    public void otherPartsRowsOpenTheirTitledScreensAndBackReturns() {
        // Five rows at positions 0 to 4. The i-th title and class below belong to the i-th row,
        // and each screen shows its own fixed title rather than the row's title (Category opens a
        // screen titled Categories).
        HomeActivity home = home(row("Category", "m1", ""), row("EventList", "", ""), row("EventDetails", "e1", ""),
                row("HorrorscopeList", "", ""), row("HorrorscopeDetails", "aries", ""));
        String[] titles = {"Categories", "Events", "Event", "Horoscopes", "Horoscope"};
        List<Class<? extends Activity>> screens = List.of(CategoryActivity.class, EventListActivity.class, EventDetailActivity.class,
                HoroscopeActivity.class, HoroscopeDetailActivity.class);
        for (int i = 0; i < titles.length; i++) {
            Intent intent = tap(home, i);
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens.get(i), intent).setup().get();
            assertEquals(titles[i], title(screen));
            screen.findViewById(R.id.toolbar_start_img).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void listScreensShowNoInternetRetryFailuresAndShowNoData() {
        // Built without intents, the two list screens take their ids from these static fields.
        Common.defaultListId = "120";
        Common.newsCategoryId = "n2";
        // A failing first page is asked 5 times, an empty one once; both end on the no-data panel.
        answer("/api/getTempleList", "500");
        answer("/api/getNews", "500");
        // Each noData() call builds one screen of each kind and waits until both show their
        // no-data panels.
        noData();
        answer("/api/getTempleList", temples(1, 0));
        answer("/api/getNews", q("{'success':0,'message':'none'}"));
        noData();
        // For each endpoint, 5 requests for the failing page plus 1 for the empty page, 5 + 1 = 6.
        assertEquals(6, requestsTo("/api/getTempleList").size());
        assertEquals(6, requestsTo("/api/getNews").size());

        offline();
        for (Class<? extends Activity> screen : List.of(DefaultListActivity.class, NewsActivity.class)) {
            // Offline, each screen shows its no-internet panel right after setup.
            assertEquals(View.VISIBLE, Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lay_no_internet).getVisibility());
        }
        settle();
        // All requests counted: 6 + 6 = 12, the same as before. Neither offline screen sent
        // anything, even after the looper ran.
        assertEquals(12, requests.size());
    }

    private void noData() {
        // Both screens are built without intents, and their panels are looked up before the wait
        // starts.
        View list = Robolectric.buildActivity(DefaultListActivity.class).setup().get().findViewById(R.id.lay_no_data);
        View news = Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id.lay_no_data);
        until(() -> list.getVisibility() == View.VISIBLE && news.getVisibility() == View.VISIBLE);
    }
}
