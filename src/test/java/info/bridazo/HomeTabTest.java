/*
 * Robolectric tests of the home screen's first tab, run against the mock server from ServerTest.
 * Each test queues answers for "/api/getHomeData" and sometimes for other paths, starts
 * HomeActivity, and then checks the HomeFragment list, the requests sent, the screens started and
 * the pager tab chosen. open() must run before the view helpers, because it sets activity, root
 * and rv, which all of them read. The card, plain, row, item and feed helpers build the JSON
 * answers as strings.
 */
package info.bridazo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import info.bridazo.activity.WebViewActivity;
import info.bridazo.activity.default_detail.DefaultDetailsActivity;
import info.bridazo.activity.default_list.DefaultListActivity;
import info.bridazo.activity.event_detail.EventDetailActivity;
import info.bridazo.activity.home.HomeActivity;
import info.bridazo.activity.home.games.GamesFragment;
import info.bridazo.activity.home.home.HomeFragment;
import info.bridazo.activity.home.live_tv.LiveTvFragment;
import info.bridazo.activity.horoscope_detail.HoroscopeDetailActivity;
import info.bridazo.helper.Common;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.AdsItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTabTest extends ServerTest {
    /**
     * Set by each open() call and read by every helper below, so a second load in one test points
     * them all at the new activity.
     */
    private HomeActivity activity;
    private View root;
    private RecyclerView rv;

    /**
     * Does not wait for the answer, so callers can check the loading, no-data and no-internet
     * panels before any rows arrive.
     */
    private void open(String... homeAnswers) {
        answer("/api/getHomeData", homeAnswers);
        activity = startHome();
        root = tab(activity, HomeFragment.class).getView();
        rv = root.findViewById(R.id.rv_home);
    }

    /** Opens the app and waits for the first page's rows. */
    private void load(String... homeAnswers) {
        open(homeAnswers);
        // Runs the main looper until the list is visible; the home answers are handled on that
        // looper.
        until(() -> shown(root, R.id.rv_home));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this throws
     * for rows below the screen; tests that touch many rows ask for a tall screen.
     */
    private View rowView(int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A card of the list inside the row. */
    private View card(int row, int card) {
        // The inner list reuses the id rv_home, and getChildAt counts attached child views rather
        // than adapter positions.
        return ((RecyclerView) rowView(row).findViewById(R.id.rv_home)).getChildAt(card);
    }

    /**
     * The item id doubles as the name, so card("Chip") yields id "Chip", empty onclick and
     * reference fields, and 'name':'Chip'.
     */
    private static String card(String name, String onclick, String reference, String referenceType) {
        return item(name, onclick, reference, referenceType, "'name':'" + name + "'");
    }

    private static String card(String name) {
        return card(name, "", "", "");
    }

    /**
     * The row's own onclick, reference and reference_type are left empty, so its arrow has nothing
     * to open.
     */
    private static String plain(String title, String view, String... items) {
        return row(title, view, "", "", "", items);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call hands back the next
        // activity started after the previous call.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String startedScreen() {
        return started().getComponent().getClassName();
    }

    private String header(int id) {
        // The profile header belongs to the activity rather than to the fragment, so the lookup
        // starts at the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void firstPageShowsEveryRowTypeAndTheProfileHeaderUnlessLoginWasSkipped() throws Exception {
        // The image URL points at the mock server, so fetching the avatar shows up later as a
        // request to "/images/u.png".
        String user = q("{'name':'Asha','image':'" + server.url("/images/u.png") + "','user_key':'9000000001'}");
        // There is one row per view code, including "empty space". "BB" appears twice, once with a
        // single item and once with two, to reach both banner layouts.
        String[] rows = {plain("Explore", "MC", card("Chip")), plain("One", "BB", card("B1")),
                plain("Many", "BB", card("B2"), card("B3")),
                plain("Survey", "Q", item("q", "", "", "", "'title':'Question one','description':'Yes,No'")),
                plain("Advertisement", "A", card("Ad")),
                plain("Share", "SM", item("s", "", "", "", "'title':'Tell friends','description':'x'")),
                plain("Contact", "CM", item("c", "", "", "", "'title':'Call us','description':'12345'")), plain("", "empty space"),
                plain("News", "N", item("n", "", "", "", "'name':'Headline','channel':'Ch1'")),
                plain("Horoscope", "H", item("h", "", "", "", "'name':'Aries','description':'Calm day'"), item("h2", "", "", "", "'name':'Leo'")),
                plain("Circles", "C", card("Circle")), plain("Squares", "S", card("Square")),
                plain("Images", "I", card("Image")), plain("Portraits", "P", card("Portrait")),
                plain("Landscapes", "L", card("Landscape"))};
        load(feed(1, user, rows));

        // After a successful first page, none of the three status panels may stay visible.
        assertFalse(shown(root, R.id.lay_loading) || shown(root, R.id.lay_no_data) || shown(root, R.id.lay_no_internet));
        // userID comes from the "1" that ServerTest stores in the preferences before every test.
        assertEquals(q("{'userID':'1','page':'1'}"), credentials(requestsTo("/api/getHomeData").get(0)).toString());
        // The list has one adapter item per row, the blank "empty space" row included.
        assertEquals(rows.length, rv.getAdapter().getItemCount());
        for (String text : new String[]{"Chip", "Question one", "Yes", "Tell friends", "Call us", "12345", "News", "Headline",
                "Ch1", "Horoscope", "Aries", "Calm day", "Leo", "Circles", "Circle", "Square", "Image", "Portrait", "Landscape"}) {
            // text() matches only visible views, and the message names the text that was not
            // found.
            assertNotNull(text, text(rv, text));
        }
        // The single-item BB row shows a fixed banner, while the two-item BB row shows a slider.
        assertTrue(shown(rowView(1), R.id.card_big_banner));
        assertTrue(shown(rowView(2), R.id.banner_big_slider));
        assertEquals("Asha", header(R.id.tv_user_name));
        assertEquals("9000000001", header(R.id.tv_mobile_no));
        // Waits for the avatar fetch, since the image loads asynchronously after the header text
        // is set.
        until(() -> !requestsTo("/images/u.png").isEmpty());

        // With login marked as skipped, the header shows "Guest" and an empty number even though
        // the same feed still carries the user.
        context.getSharedPreferences(PrefUtil.PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(Common.prefIsSkipLogin, true).commit();
        load(feed(1, user, rows));
        assertEquals("Guest", header(R.id.tv_user_name));
        assertEquals("", header(R.id.tv_mobile_no));
    }

    @Test
    public void scrollingLoadsTheNextPagesAFailedOneIsAskedForAgainAndAPullReloads() throws Exception {
        // Page 1 has eight rows and total_page 3. The queued answers then supply page 2 ("Row 8"),
        // a 500, page 3 ("Row 9"), and finally a full page 1 that repeats for the refresh.
        String[] rows = new String[8];
        for (int i = 0; i < rows.length; i++) rows[i] = plain("Row " + i, "L", card("Card " + i, "", "", ""));
        load(feed(3, "", rows), feed(3, "", plain("Row 8", "L")), "500", feed(3, "", plain("Row 9", "L")), feed(3, "", rows));

        drag(rv, 3000);
        // The footer spinner shows while the next page is being fetched.
        assertTrue(shown(root, R.id.lay_footer_loading));
        // Moves the looper clock on a little so that work posted by the scroll can run.
        later(50);
        until(() -> rv.getAdapter().getItemCount() == 9);
        assertFalse(shown(root, R.id.lay_footer_loading));
        // The second request asks for page 2, which is appended, giving 8 + 1 = 9 items.
        assertEquals("2", credentials(requestsTo("/api/getHomeData").get(1)).getString("page"));
        drag(rv, 3000);
        later(50);
        // The third request gets the 500, so the count stays at 9 and the footer spinner hides
        // again.
        until(() -> requestsTo("/api/getHomeData").size() == 3 && !shown(root, R.id.lay_footer_loading));
        assertEquals(9, rv.getAdapter().getItemCount());
        // Scrolls back up a little and then to the end again, because reaching the end a second
        // time is what starts the next page request.
        drag(rv, -300);
        drag(rv, 3000);
        later(50);
        until(() -> rv.getAdapter().getItemCount() == 10);
        // The failed page is asked for again as page 3 and adds "Row 9", so the list grows from 9
        // to 10 items.
        assertEquals("3", credentials(requestsTo("/api/getHomeData").get(3)).getString("page"));

        pull(root.findViewById(R.id.swipe_refresh));
        // The pull asks for page 1 again and replaces the list with its eight rows instead of
        // appending them.
        until(() -> rv.getAdapter().getItemCount() == 8);
        assertEquals("1", credentials(requestsTo("/api/getHomeData").get(4)).getString("page"));
    }

    @Test
    public void offlineEveryTabShowsTheNoInternetPanel() {
        // With no active network, the expectation is that no tab contacts the server.
        offline();
        // Moving the pager to pages 2 and 3 makes it create those tabs, so the loop below checks
        // them too.
        open();
        ((ViewPager) activity.findViewById(R.id.vp_home)).setCurrentItem(2);
        ((ViewPager) activity.findViewById(R.id.vp_home)).setCurrentItem(3);
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(shown(tab.getView(), R.id.lay_no_internet));
            assertFalse(shown(tab.getView(), R.id.lay_loading));
        }
        // After a second on the looper clock, no request has been recorded for any path.
        later(1000);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void failedFirstPagesAreRetriedFourTimesEmptyOrRefusedOnesNotThenNoData() {
        // The temple list is refused with success 0, and live TV gets a successful feed that has
        // no rows.
        answer("/api/getTempleList", q("{'success':0,'message':'none'}"));
        answer("/api/getLiveTv", feed(1, ""));
        // Home answers with a 500, then a success without data, then text that is not JSON, which
        // repeats for all later requests.
        open("500", q("{'success':1}"), "not json");
        ((ViewPager) activity.findViewById(R.id.vp_home)).setCurrentItem(2);
        View games = tab(activity, GamesFragment.class).getView(), live = tab(activity, LiveTvFragment.class).getView();
        until(() -> shown(root, R.id.lay_no_data) && shown(games, R.id.lay_no_data) && shown(live, R.id.lay_no_data));
        later(1000);
        // Five home requests means the first try plus four retries, while the refused temple list
        // and the empty live TV feed are each asked for only once.
        assertEquals(5, requestsTo("/api/getHomeData").size());
        assertEquals(1, requestsTo("/api/getTempleList").size());
        assertEquals(1, requestsTo("/api/getLiveTv").size());
        // Once the retries are over, the home tab shows only the no-data panel.
        assertFalse(shown(root, R.id.lay_loading) || shown(root, R.id.rv_home));
    }

    @Test
    public void shareIconsCountTheShareThenShareToTheirAppUnlessRefused() throws Exception {
        answer("/api/shareCount", q("{'success':1}"));
        load(feed(1, "", plain("Share", "SM", item("s", "", "", "", "'title':'Tell friends','description':'Get the app'")),
                plain("News", "N", item("n7", "", "", "", "'name':'Headline','message':'Read this'"))));

        // The share row's description becomes the shared text, and the count request carries type
        // 2 with an empty id.
        rowView(0).findViewById(R.id.img_whatsapp).performClick();
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("Get the app", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(q("{'user_id':'1','id':'','type':'2'}"), credentials(requestsTo("/api/shareCount").get(0)).toString());
        rowView(0).findViewById(R.id.img_share).performClick();
        intent = started();
        // The generic share icon wraps the send intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals("Get the app", ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        card(1, 0).findViewById(R.id.img_share).performClick();
        // A news card shares its message and counts with type 1 and its own id "n7"; this is the
        // third count request, at index 2.
        assertEquals("Read this", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(q("{'user_id':'1','id':'n7','type':'1'}"), credentials(requestsTo("/api/shareCount").get(2)).toString());

        // Once the count is refused, each share shows the server message as a toast and starts
        // nothing, so the share starts only after a successful count answer.
        answer("/api/shareCount", q("{'success':0,'message':'Try later'}"));
        rowView(0).findViewById(R.id.img_facebook).performClick();
        until(() -> ShadowToast.shownToastCount() == 1);
        card(1, 0).findViewById(R.id.img_share).performClick();
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
        assertEquals(5, requestsTo("/api/shareCount").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void contactCallIconOpensTheDialerWithTheNumberOnceCallingIsAllowed() {
        load(feed(1, "", plain("Contact", "CM", item("c", "", "", "", "'title':'Call us','description':'12345'"))));
        // callDials checks the permission-granted path and the asked-then-granted path.
        callDials(activity, rowView(0).findViewById(R.id.img_call), "12345");
    }

    @Test
    public void surveyAnswersMoveOnAndTheLastRemovesTheRow() {
        load(feed(1, "", plain("Survey", "Q", item("q1", "", "", "", "'title':'First?','description':'Yes,No'"),
                item("q2", "", "", "", "'title':'Second?','description':'Red,Blue'")), plain("After", "L")));
        ViewPager2 survey = rowView(0).findViewById(R.id.vp_survey);
        text(survey, "Yes").performClick();
        // Answering the first question moves the survey pager to the second one.
        assertEquals(1, survey.getCurrentItem());
        // Lets the page change and any posted work finish before the next tap.
        later(1000);
        text(survey, "Red").performClick();
        // Answering the last question shows a thank-you toast and removes the survey row at once,
        // leaving only "After".
        assertEquals("Thanks for your answers", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rv.getAdapter().getItemCount());
        // After a second, the removed row's question can no longer be found among the visible
        // views.
        later(1000);
        assertNull(text(rv, "Second?"));
        assertNotNull(text(rv, "After"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void rowArrowsCardsBannersAndSlidesOpenTheirScreens() {
        load(feed(1, "", row("Hill", "L", "List", "110", "category", card("Guide", "Category", "http://guide", "web"),
                        item("t", "Details", "1001", "temple", "'name':'Temple','ads':{'id':'a9','image':'','view_count':'3'}")),
                plain("One", "BB", card("Fair", "EventDetails", "e1", "")),
                plain("Many", "BB", card("Aries", "HorrorscopeDetails", "aries", ""), card("Other"))));

        // The row arrow opens the default list and passes its reference, title and city flag
        // through Common fields rather than intent extras.
        rowView(0).findViewById(R.id.img_next).performClick();
        assertEquals(DefaultListActivity.class.getName(), startedScreen());
        assertEquals("110 Hill false", Common.defaultListId + " " + Common.defaultListTitle + " " + Common.isCityList);
        // A card with reference type "web" opens the web view, with its reference as the address.
        card(0, 0).performClick();
        assertEquals(WebViewActivity.class.getName(), startedScreen());
        assertEquals("http://guide", Common.defaultId);
        // The "Details" card stores the temple id and its nested ads object, "a9", in Common
        // before the detail screen starts.
        card(0, 1).performClick();
        assertEquals(DefaultDetailsActivity.class.getName(), startedScreen());
        assertEquals("1001 a9", Common.templeDetailId + " " + Common.adsItem.getId());
        rowView(1).findViewById(R.id.card_big_banner).performClick();
        assertEquals(EventDetailActivity.class.getName(), startedScreen());
        assertEquals("e1", Common.eventDetailId);
        ViewPager slides = rowView(2).findViewById(R.id.banner_big_slider);
        // The slider starts on its first slide, whose view is child 0 here; that slide's reference
        // "aries" becomes the horoscope sign.
        slides.getChildAt(slides.getCurrentItem()).performClick();
        assertEquals(HoroscopeDetailActivity.class.getName(), startedScreen());
        assertEquals("aries", Common.horoscopeSign);
    }

    @Test
    public void bottomValuesSwitchTheTabs() {
        // Live TV is answered so that switching to its tab finds data.
        answer("/api/getLiveTv", feed(1, "", plain("Live", "L")));
        load(feed(1, "", row("Go", "L", "BottomNews", "", "", card("Temples", "BottomTemple", "", ""), card("Favourites", "Bottom Favourite", "", "")),
                plain("Explore", "MC", card("Live", "BottomLiveTv", "", ""))));
        ViewPager pager = activity.findViewById(R.id.vp_home);
        View arrow = rowView(0).findViewById(R.id.img_next), temples = card(0, 0), favourites = card(0, 1), live = card(1, 0);

        // The Bottom onclick values move the pager instead of starting a screen: temples go to
        // page 1, live TV to page 2, and both "Bottom Favourite" and the row's "BottomNews" arrow
        // to page 3.
        temples.performClick();
        assertEquals(1, pager.getCurrentItem());
        live.performClick();
        assertEquals(2, pager.getCurrentItem());
        favourites.performClick();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(0);
        arrow.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adShowsItsImageAndCountIsCountedAndClosingItTheThirdTimeAsksForARating() throws Exception {
        answer("/api/increaseAdsCount", q("{'success':1}"));
        // ServerTest clears Common.adsItem before each test, so setting it here is what makes
        // every launch show this ad.
        Common.adsItem = new AdsItem();
        Common.adsItem.setId("ad1");
        Common.adsItem.setImage(server.url("/images/ad1.png").toString());
        Common.adsItem.setView_count("12");
        // Three launches happen within one test, and only closing the ad on the third one leads to
        // the rating prompt, so the closings are counted across activities.
        for (int launch = 1; launch <= 3; launch++) {
            load(feed(1, "", plain("Row", "L")));
            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(ad.isShowing());
            assertEquals("12", ((TextView) ad.findViewById(R.id.tv_view_count)).getText().toString());
            // The launch number is copied into a local variable so the lambda below can use it.
            int count = launch;
            // Every launch sends one count request and fetches the ad image from the mock server.
            until(() -> requestsTo("/api/increaseAdsCount").size() == count && !requestsTo("/images/ad1.png").isEmpty());
            assertEquals(q("{'userid':'1','advertisementid':'ad1'}"), credentials(requestsTo("/api/increaseAdsCount").get(count - 1)).toString());
            ad.findViewById(R.id.img_close_ads).performClick();
            // Runs the work posted by the close tap so that the dismissal and any new dialog
            // happen before the checks.
            later(0);
            assertFalse(ad.isShowing());
            assertEquals(launch == 3, ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
