/*
 * Checks the city picker: how it opens from home, the request it sends and its one-column grid,
 * its retries and pull-to-refresh outcomes, the values it leaves in Common when a city is tapped,
 * and ad failures that leave the screen running. The @Before method answers an empty home feed and
 * two cities for every test. pull() imitates a swipe without a real gesture: it sets the
 * refreshing state and calls the layout's private listener.
 */
package info.bridazo.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import info.bridazo.R;
import info.bridazo.ServerTest;
import info.bridazo.activity.default_list.DefaultListActivity;
import info.bridazo.activity.home.HomeActivity;
import info.bridazo.helper.Common;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CityActivityTest extends ServerTest {
    /**
     * Two cities, Lumera then Castavel, so position 1 is Castavel.
     */
    private static final String CITIES = "{\"success\":1,\"data\":[{\"cityID\":\"c1\",\"name\":\"Lumera\",\"image\":\"\"},"
            + "{\"cityID\":\"c2\",\"name\":\"Castavel\",\"image\":\"\"}]}";

    @Before
    public void answers() {
        // The home feed is answered too, because the first test builds HomeActivity to reach the
        // city action.
        answer("/api/getHomeData", "{\"success\":1,\"data\":{\"home\":[]},\"total_page\":1}");
        answer("/api/getCity", CITIES);
    }

    private CityActivity open() {
        return Robolectric.buildActivity(CityActivity.class).setup().get();
    }

    private boolean shown(CityActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void pull(CityActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // Set first so the indicator is on, as after a real pull; the tests then check that the
        // screen turns it off when the load ends.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private boolean refreshing(CityActivity activity) {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh)).isRefreshing();
    }

    @Test
    public void cityActionOpensTheCitiesInOneColumn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_city).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), intent.getComponent().getClassName());

        // Only created, not yet started, so the loading panel can be checked before the city
        // request has any result.
        ActivityController<CityActivity> controller = Robolectric.buildActivity(CityActivity.class, intent).create();
        CityActivity activity = controller.get();
        assertEquals("City", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(shown(activity, R.id.lay_loading));
        controller.start().resume().visible();
        until(() -> shown(activity, R.id.lay_main));
        assertFalse(shown(activity, R.id.lay_loading));
        assertEquals("1", credentials(requestsTo("/api/getCity").get(0)).getString("userID"));
        RecyclerView rv = activity.findViewById(R.id.rv_city);
        // A span count of 1 means one city per row.
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(2, rv.getAdapter().getItemCount());
        TextView second = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_city_name);
        assertEquals("Castavel", second.getText().toString());

        activity.findViewById(R.id.toolbar_start_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorsRetryFourTimesThenPullsReloadEmptyAndOffline() {
        answer("/api/getCity", "500");
        CityActivity activity = open();
        until(() -> shown(activity, R.id.lay_no_data));
        // A first try plus four retries, 5 requests, before the no-data panel shows.
        assertEquals(5, requestsTo("/api/getCity").size());

        answer("/api/getCity", CITIES);
        pull(activity);
        until(() -> shown(activity, R.id.lay_main));
        assertFalse(refreshing(activity));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_city)).getAdapter().getItemCount());

        answer("/api/getCity", "{\"success\":1,\"data\":[]}");
        pull(activity);
        until(() -> shown(activity, R.id.lay_no_data));
        // An empty data array counts as no data, and it also ends the refresh.
        assertFalse(refreshing(activity) || shown(activity, R.id.lay_main));

        offline();
        pull(activity);
        // Offline, the indicator stays on at 1400 ms and is off by 1500 ms, and the no-internet
        // toast follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(refreshing(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(refreshing(activity));
        assertEquals(Common.no_internet_connection, ShadowToast.getTextOfLatestToast());
        // 5 + 1 + 1 = 7: the two successful pulls made one request each, and the offline pull made
        // none.
        assertEquals(7, requestsTo("/api/getCity").size());

        CityActivity offlineActivity = open();
        assertTrue(shown(offlineActivity, R.id.lay_no_internet));
        assertFalse(shown(offlineActivity, R.id.lay_loading));
        // A screen opened offline shows no-internet at once and also makes no request.
        assertEquals(7, requestsTo("/api/getCity").size());
    }

    @Test
    public void tappingACityListsItsTemples() {
        // Starts false so the check below shows that the tap itself set it to true.
        Common.isCityList = false;
        CityActivity activity = open();
        until(() -> shown(activity, R.id.lay_main));
        ((RecyclerView) activity.findViewById(R.id.rv_city)).findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("c2", Common.defaultListId);
        assertTrue(Common.isCityList);
        assertEquals("Castavel", Common.defaultListTitle);
        assertEquals(DefaultListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsFailQuietly() {
        CityActivity activity = open();
        until(() -> shown(activity, R.id.lay_main));
        // The two log lines show that the ad loads failed. The template view stays hidden and the
        // activity keeps running.
        assertTrue(ShadowLog.getLogsForTag("CityActivity").stream().anyMatch(l -> l.msg.startsWith("onAdFailedToLoad")));
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("onAdLoaded failed")));
        assertFalse(shown(activity, R.id.my_template));
        assertFalse(activity.isFinishing());
    }
}
