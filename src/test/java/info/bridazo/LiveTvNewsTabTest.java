/*
 * Robolectric tests of HomeActivity's live TV tab (pager page 2) and news tab (page 3), using the
 * ServerTest mock server. start() answers the home tab, opens the activity and lets its first work
 * run, after which the tests check four things. Each tab sends nothing until it is shown, and it
 * loads again on a later visit only while it has no rows. Scrolling to the end fetches the next
 * page, and a pull fetches page 1 again. For news, a category chip reloads the list for that
 * category.
 */
package info.bridazo;

import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import info.bridazo.activity.home.HomeActivity;
import info.bridazo.activity.home.live_tv.LiveTvFragment;
import info.bridazo.activity.home.news.NewsFragment;
import info.bridazo.helper.Common;

import org.json.JSONObject;
import org.junit.Test;

public class LiveTvNewsTabTest extends ServerTest {
    private HomeActivity activity;
    private ViewPager pager;

    private void start() {
        // Home gets a one-row answer so that the first tab has data while these tests look at the
        // other tabs.
        answer("/api/getHomeData", feed(1, "", row("Home", "L", "", "", "")));
        activity = startHome();
        pager = activity.findViewById(R.id.vp_home);
        // Lets the startup requests and posted work finish, so that later request counts concern
        // only the tab under test.
        later(1000);
    }

    /** Goes to another tab and back to this one. */
    private void showAgain(int page) {
        pager.setCurrentItem(0);
        pager.setCurrentItem(page);
        // Gives any load started by the return time to be sent before the request counts are
        // checked.
        later(1000);
    }

    /**
     * Each row holds one news item, so rows("Live", 2) gives rows titled "Live 0" and "Live 1"
     * with items named "Live news 0" and "Live news 1".
     */
    private static String[] rows(String prefix, int count) {
        String[] rows = new String[count];
        for (int i = 0; i < count; i++) {
            rows[i] = row(prefix + " " + i, "N", "", "", "", item("n" + i, "", "", "", "'name':'" + prefix + " news " + i + "','message':'m'"));
        }
        return rows;
    }

    @Test
    public void liveTvLoadsWhenFirstShownNotOnceLoadedAndPagesAndRefreshesLikeHome() throws Exception {
        // The queued answers are: a refusal, page 1 (eight rows, total 2), page 2 (one row), and
        // page 1 again, which repeats for the pull.
        answer("/api/getLiveTv", q("{'success':0,'message':'none'}"), feed(2, "", rows("Live", 8)), feed(2, "", rows("More", 1)), feed(2, "", rows("Live", 8)));
        start();
        View root = tab(activity, LiveTvFragment.class).getView();
        RecyclerView rv = root.findViewById(R.id.rv_home);
        // Starting the activity does not load live TV while its tab is hidden.
        assertTrue(requestsTo("/api/getLiveTv").isEmpty());

        pager.setCurrentItem(2);
        until(() -> shown(root, R.id.lay_no_data));
        // After the refusal showed no data, coming back to the tab loads again and now gets rows.
        showAgain(2);
        until(() -> shown(root, R.id.rv_home));
        assertNotNull(text(rv, "Live 0"));
        showAgain(2);
        // With rows already shown, the third visit sends no new request.
        assertEquals(2, requestsTo("/api/getLiveTv").size());
        JSONObject credentials = credentials(requestsTo("/api/getLiveTv").get(1));
        assertEquals("1", credentials.getString("userID"));
        assertEquals("1", credentials.getString("page"));

        drag(rv, 3000);
        later(50);
        until(() -> rv.getAdapter().getItemCount() == 9);
        assertEquals("2", credentials(requestsTo("/api/getLiveTv").get(2)).getString("page"));
        pull(root.findViewById(R.id.swipe_refresh));
        until(() -> rv.getAdapter().getItemCount() == 8);
        assertEquals("1", credentials(requestsTo("/api/getLiveTv").get(3)).getString("page"));
    }

    @Test
    public void liveTvCallIconOpensTheDialerOnceCallingIsAllowed() {
        answer("/api/getLiveTv", feed(1, "", row("Contact", "CM", "", "", "", item("c", "", "", "", "'title':'Call us','description':'12345'"))));
        start();
        View root = tab(activity, LiveTvFragment.class).getView();
        pager.setCurrentItem(2);
        until(() -> shown(root, R.id.rv_home));
        RecyclerView rv = root.findViewById(R.id.rv_home);
        callDials(activity, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_call), "12345");
    }

    @Test
    public void newsLoadsWhenShownAndACategoryChipReloadsItForThatCategory() throws Exception {
        String topics = row("Topics", "News Categories", "", "n1", "", item("c1", "", "n1", "", "'name':'Festivals'"),
                item("c2", "", "n2", "", "'name':'Community'"));
        String[] all = rows("All", 8), community = rows("Community", 8);
        // Both first pages begin with the category row, so the chips stay available after
        // switching category.
        all[0] = community[0] = topics;
        // The queued answers are: all page 1, Community page 1, a 500 for the first page 2, the
        // retried page 2 ("Later 0"), and all page 1 for the pull.
        answer("/api/getNews", feed(2, "", all), feed(2, "", community), "500", feed(2, "", rows("Later", 1)), feed(2, "", all));
        start();
        View root = tab(activity, NewsFragment.class).getView();
        RecyclerView rv = root.findViewById(R.id.rv_home);
        assertTrue(requestsTo("/api/getNews").isEmpty());

        pager.setCurrentItem(3);
        until(() -> shown(root, R.id.rv_home));
        // The first load uses the empty category that ServerTest sets before every test.
        assertEquals("", credentials(requestsTo("/api/getNews").get(0)).getString("categoryID"));
        RecyclerView chips = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_home);
        // The second chip, "Community", stores its reference "n2" and reloads page 1 for that
        // category in place of the current rows.
        chips.getChildAt(1).performClick();
        assertEquals("n2", Common.newsCategoryId);
        until(() -> text(rv, "Community news 1") != null);
        assertNull(text(rv, "All news 1"));
        JSONObject credentials = credentials(requestsTo("/api/getNews").get(1));
        assertEquals("n2", credentials.getString("categoryID"));
        assertEquals("1", credentials.getString("page"));
        showAgain(3);
        // Showing the tab again after it has loaded sends no request.
        assertEquals(2, requestsTo("/api/getNews").size());

        // the first try at page 2 fails; the next scroll asks for page 2 again
        drag(rv, 3000);
        later(50);
        until(() -> requestsTo("/api/getNews").size() == 3 && !shown(root, R.id.lay_footer_loading));
        drag(rv, -300);
        drag(rv, 3000);
        later(50);
        until(() -> rv.getAdapter().getItemCount() == 9);
        credentials = credentials(requestsTo("/api/getNews").get(3));
        assertEquals("n2", credentials.getString("categoryID"));
        assertEquals("2", credentials.getString("page"));
        pull(root.findViewById(R.id.swipe_refresh));
        until(() -> requestsTo("/api/getNews").size() == 5);
        // The pull-to-refresh request goes out with an empty category again, even though "n2" was
        // chosen.
        assertEquals("", credentials(requestsTo("/api/getNews").get(4)).getString("categoryID"));
    }
}
