/*
 * Checks the temple detail screen against the full payload built by detail(). The screen opens for
 * Common.templeDetailId and is filled from /api/getTempleDetail. open() sets that id to 1001,
 * builds the screen and waits until either the main or the no-data layout shows, so each test
 * queues its answers before opening. The tests read the rendered text views section by section and
 * follow each action through the request it sends: booking, favourite, share, review paging and
 * writing, live count, the not-working report and ad counting, plus the error paths.
 */
package info.bridazo.activity.default_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.bridazo.R;
import info.bridazo.ServerTest;
import info.bridazo.activity.booking_system.booking.book_activity;
import info.bridazo.activity.home.HomeActivity;
import info.bridazo.helper.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DefaultDetailsActivityTest extends ServerTest {

    /**
     * Only favourite varies: "0" makes the first favourite tap an add, "1" means the temple is
     * already a favourite. The payload is written with single quotes that are turned into double
     * quotes at the end, so no value may contain an apostrophe.
     */
    private static String detail(String favourite) {
        return ("{'success':1,'data':{'isGIF':false,'templeDetails':{'templeID':'1001','mainCategory':'11','categoryID':'110',"
                + "'category':'Hill','name':'Sunridge Temple','booking':'1','image':'','latitude':'1','longitude':'2','city':'Lumera',"
                + "'favourite':'" + favourite + "','other_schedule':'','views':'3200','share_count':20,'review_count':3,'favourite_count':1,"
                + "'message':'Visit Sunridge','common_audio':'','data':[{'title':'History','data':'Built in 1850'}]},"
                + "'gallery':[{'galleryID':'g1','image':''},{'galleryID':'g2','image':''}],"
                + "'trustee':[{'trustee_information':'Ravel Dunmore','trustee_image':''}],'most_viewed_user':[{'id':'v5','name':'Kavi Marlow','image':''}],"
                + "'video_url':[{'id':'va','url':'http://v/a','url_type':'url'},{'id':'vb','url':'http://v/b','url_type':'url'}],"
                + "'Reminders':{'title':'Festival reminders','is_reminder':'1','data':[{'id':'r1','title':'Lamp festival','content':'At dusk','dd':'14','mm':'04','yy':'2026','hh':'18','min':'30'}]},"
                + "'banners':[{'id':'b1','name':'Plan a visit','image':''}],"
                + "'todays_aarti':[{'expiry_time':'','Fullname':'Asha Verin','ProfilePic':'','IsAarti':'1','IsPrasad':'0','IsSringar':'0','aarti_on_behalf':'','aarti_timeslot':'06:00-07:00'}],"
                + "'upcoming':[{'Fullname':'Nilo Branford','aarti_date':'2026-12-20','ProfilePic':'','IsAarti':'1','IsPrasad':'0','IsSringar':'0'}],"
                + "'my_booking':[{'Fullname':'Asha Verin','aarti_date':'2026-12-17','ProfilePic':'','IsAarti':'1','IsPrasad':'0','IsSringar':'0','City':'Lumera','aarti_timeslot':'06:00-07:00','message':'Payment received','aarti_on_behalf':''}]}}")
                .replace('\'', '"');
    }

    /**
     * One review per page. totalPage tells the screen whether there is another page: with 2, the
     * more button shows after page 1 and hides after page 2.
     */
    private static String reviews(String name, int totalPage) {
        return "{\"success\":1,\"data\":{\"reviews\":[{\"date\":\"2026-01-05\",\"message\":\"Peaceful\",\"name\":\"" + name + "\"}]},\"total_page\":" + totalPage + "}";
    }

    private DefaultDetailsActivity open() {
        // Set before building, because the screen, started without an intent, takes the temple id
        // from this static field.
        Common.templeDetailId = "1001";
        DefaultDetailsActivity activity = Robolectric.buildActivity(DefaultDetailsActivity.class).setup().get();
        // Either outcome ends the wait, so a test that expects no data still gets the screen back.
        until(() -> activity.findViewById(R.id.lay_main).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.lay_no_data).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(DefaultDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(DefaultDetailsActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheTempleAndItsSections() throws Exception {
        answer("/api/getTempleDetail", detail("0"));
        answer("/api/getReview", reviews("Dena Hollis", 1));
        DefaultDetailsActivity activity = open();

        JSONObject sent = credentials(requestsTo("/api/getTempleDetail").get(0));
        assertEquals("1", sent.getString("userID"));
        assertEquals("1001", sent.getString("templeID"));
        assertEquals("Sunridge Temple", text(activity, R.id.toolbar_title));
        // The city and the view count from the payload, Lumera and 3200.
        assertEquals("Lumera · 3200 views", text(activity, R.id.tv_info));
        // favourite_count 1, share_count 20 and review_count 3, in that order.
        assertEquals("1 favourites · 20 shares · 3 reviews", text(activity, R.id.tv_counts));
        assertEquals("Visit Sunridge", text(activity, R.id.tv_message));
        assertEquals("About\nHistory: Built in 1850", text(activity, R.id.tv_sections));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.lay_gallery)).getChildCount());
        assertEquals("Trustees\nRavel Dunmore", text(activity, R.id.tv_trustees));
        assertEquals("Most viewed by\nKavi Marlow", text(activity, R.id.tv_most_viewed));
        // Only the first video line carries the play mark.
        assertEquals("Videos\n▶ http://v/a\nhttp://v/b", text(activity, R.id.tv_videos));
        // dd, mm, yy, hh and min become 14/04/2026 18:30 after the reminder title.
        assertEquals("Festival reminders\nLamp festival, 14/04/2026 18:30: At dusk", text(activity, R.id.tv_reminders));
        assertEquals("Banners\nPlan a visit", text(activity, R.id.tv_banners));
        assertEquals("Today's aarti\nAsha Verin (06:00-07:00)", text(activity, R.id.tv_aarti));
        assertEquals("Upcoming\nNilo Branford, 2026-12-20", text(activity, R.id.tv_upcoming));
        assertEquals("My bookings\n2026-12-17 06:00-07:00: Payment received", text(activity, R.id.tv_bookings));
        assertTrue(shown(activity, R.id.btn_book));
        // This payload has no ads object, so the ad image stays hidden.
        assertFalse(shown(activity, R.id.img_ad));

        activity.findViewById(R.id.btn_book).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(book_activity.class.getName(), book.getComponent().getClassName());
        // The temple id goes through the temple_id extra, the same one BookActivityTest passes to
        // the booking screen.
        assertEquals("1001", book.getStringExtra("temple_id"));
    }

    @Test
    public void detailErrorsShowNoDataOrTheError() {
        // success 0 gives the no-data panel and no toast.
        answer("/api/getTempleDetail", "{\"success\":0,\"message\":\"Temple not found\"}");
        DefaultDetailsActivity activity = open();
        assertTrue(shown(activity, R.id.lay_no_data) && !shown(activity, R.id.lay_main));
        assertNull(ShadowToast.getLatestToast());

        // success 1 without templeDetails also gives no data, plus a toast that names the missing
        // key.
        answer("/api/getTempleDetail", "{\"success\":1,\"data\":{\"isGIF\":false}}");
        activity = open();
        assertTrue(shown(activity, R.id.lay_no_data) && !shown(activity, R.id.lay_main));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("templeDetails"));

        answer("/api/getTempleDetail", "500");
        activity = open();
        assertTrue(shown(activity, R.id.lay_no_data));
        // A failing response gives the generic toast.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesAndShareCountsThenOpensTheShareSheet() throws Exception {
        answer("/api/getTempleDetail", detail("0"));
        answer("/api/addRemoveFavourite", "{\"success\":1,\"message\":\"ok\"}");
        answer("/api/shareCount", "{\"success\":1}");
        DefaultDetailsActivity activity = open();

        activity.findViewById(R.id.img_favourite).performClick();
        // An accepted add raises the shown favourite count from 1 to 2. The next tap sends a
        // remove and the count drops back to 1.
        until(() -> text(activity, R.id.tv_counts).startsWith("2 favourites"));
        assertEquals("1", credentials(requestsTo("/api/addRemoveFavourite").get(0)).getString("isFavourite"));
        activity.findViewById(R.id.img_favourite).performClick();
        until(() -> text(activity, R.id.tv_counts).startsWith("1 favourites"));
        JSONObject sent = credentials(requestsTo("/api/addRemoveFavourite").get(1));
        assertEquals("0", sent.getString("isFavourite"));
        assertEquals("1001", sent.getString("templeID"));

        activity.findViewById(R.id.toolbar_end_img).performClick();
        // Sharing first reports the share and then starts a chooser, so the test waits for a
        // started activity before reading the request.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        sent = credentials(requestsTo("/api/shareCount").get(0));
        assertEquals("3", sent.getString("type"));
        assertEquals("1001", sent.getString("id"));
        assertEquals("1", sent.getString("user_id"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Visit Sunridge", send.getStringExtra(Intent.EXTRA_TEXT));
        // The shown share count goes from 20 to 21 after the share.
        assertEquals("1 favourites · 21 shares · 3 reviews", text(activity, R.id.tv_counts));
    }

    @Test
    public void reviewsLoadPageByPageAndANewOneIsShown() throws Exception {
        answer("/api/getTempleDetail", detail("1"));
        // Both pages report total_page 2. The second request asks for page 2, after which the more
        // button hides.
        answer("/api/getReview", reviews("Dena Hollis", 2), reviews("Kavi Marlow", 2));
        answer("/api/writeReview", "{\"success\":1,\"data\":\"Asha Verin\"}");
        DefaultDetailsActivity activity = open();
        until(() -> shown(activity, R.id.tv_reviews));
        assertEquals("Reviews\nDena Hollis: Peaceful", text(activity, R.id.tv_reviews));

        activity.findViewById(R.id.btn_more_reviews).performClick();
        until(() -> text(activity, R.id.tv_reviews).contains("Kavi"));
        assertEquals("2", credentials(requestsTo("/api/getReview").get(1)).getString("page"));
        assertFalse(shown(activity, R.id.btn_more_reviews));

        ((EditText) activity.findViewById(R.id.et_review)).setText("Lovely steps");
        activity.findViewById(R.id.btn_send_review).performClick();
        until(() -> text(activity, R.id.tv_reviews).contains("Asha"));
        JSONObject sent = credentials(requestsTo("/api/writeReview").get(0));
        assertEquals("1", sent.getString("userID"));
        assertEquals("1001", sent.getString("templeID"));
        assertEquals("Lovely steps", sent.getString("message"));
        // The new review is placed first, above the two loaded pages, and the input is cleared.
        assertEquals("Reviews\nAsha Verin: Lovely steps\nDena Hollis: Peaceful\nKavi Marlow: Peaceful", text(activity, R.id.tv_reviews));
        assertEquals("", text(activity, R.id.et_review));
    }

    @Test
    public void liveCountShowsAndNotWorkingReachesTheServer() throws Exception {
        answer("/api/getTempleDetail", detail("1"));
        // The online count comes under a key that contains a space; 3 is shown as "3 watching
        // now".
        answer("/api/liveCount", "{\"success\":1,\"User online\":\"3\"}");
        answer("/api/templeStatus", "{\"success\":1}");
        DefaultDetailsActivity activity = open();
        until(() -> shown(activity, R.id.tv_live_count));
        assertEquals("3 watching now", text(activity, R.id.tv_live_count));
        JSONObject sent = credentials(requestsTo("/api/liveCount").get(0));
        assertEquals("1", sent.getString("userid"));
        // video_id is the first video's id, va.
        assertEquals("va", sent.getString("video_id"));
        assertEquals("1001", sent.getString("temple_id"));

        activity.findViewById(R.id.btn_not_working).performClick();
        until(() -> requestsTo("/api/templeStatus").size() == 1);
        sent = credentials(requestsTo("/api/templeStatus").get(0));
        assertEquals("1", sent.getString("user_id"));
        assertEquals("va", sent.getString("video_id"));
        assertEquals("Video is not working", sent.getString("reason"));
    }

    @Test
    public void detailsRowWithAnAdShowsAndCountsIt() throws Exception {
        // A home row that opens Details for temple 1001 and carries an ads object with id ad1.
        answer("/api/getHomeData", "{\"success\":1,\"total_page\":1,\"data\":{\"home\":[{\"title\":\"Temple of the week\",\"view\":\"P\","
                + "\"onclick\":\"Details\",\"reference\":\"1001\",\"reference_type\":\"temple\",\"ads\":{\"id\":\"ad1\",\"image\":\"\",\"view_count\":\"12\"},\"data\":[]}]}}");
        answer("/api/getTempleDetail", detail("1"));
        answer("/api/increaseAdsCount", "{\"success\":1}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv_home = home.findViewById(R.id.rv_home);
        until(() -> rv_home.getChildCount() > 0);
        rv_home.getChildAt(0).findViewById(R.id.img_next).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DefaultDetailsActivity.class.getName(), next.getComponent().getClassName());

        DefaultDetailsActivity activity = Robolectric.buildActivity(DefaultDetailsActivity.class, next).setup().get();
        // Waits for the loaded layout and the single ad-count request together.
        until(() -> shown(activity, R.id.lay_main) && requestsTo("/api/increaseAdsCount").size() == 1);
        assertTrue(shown(activity, R.id.img_ad));
        JSONObject sent = credentials(requestsTo("/api/increaseAdsCount").get(0));
        assertEquals("1", sent.getString("userid"));
        assertEquals("ad1", sent.getString("advertisementid"));
        assertEquals("1001", credentials(requestsTo("/api/getTempleDetail").get(0)).getString("templeID"));
    }

    @Test
    public void refusedFavouriteLastReviewPageAndLiveCountError() throws Exception {
        answer("/api/getTempleDetail", detail("0"));
        answer("/api/addRemoveFavourite", "{\"success\":0,\"message\":\"Please sign in to keep favourites\"}");
        // Page 2 comes back with no reviews.
        answer("/api/getReview", reviews("Dena Hollis", 2), "{\"success\":1,\"data\":{\"reviews\":[]},\"total_page\":2}");
        answer("/api/liveCount", "{\"success\":0,\"message\":\"Video not found\"}");
        DefaultDetailsActivity activity = open();
        // Waits for the live count request and for page 1's more button.
        until(() -> requestsTo("/api/liveCount").size() == 1 && shown(activity, R.id.btn_more_reviews));
        // A failing live count keeps the count view hidden.
        assertFalse(shown(activity, R.id.tv_live_count));

        activity.findViewById(R.id.img_favourite).performClick();
        until(() -> "Please sign in to keep favourites".equals(ShadowToast.getTextOfLatestToast()));
        // A refused favourite leaves the counts as they were loaded.
        assertEquals("1 favourites · 20 shares · 3 reviews", text(activity, R.id.tv_counts));

        activity.findViewById(R.id.btn_more_reviews).performClick();
        // An empty page 2 hides the button and leaves the review list unchanged.
        until(() -> !shown(activity, R.id.btn_more_reviews));
        assertEquals("Reviews\nDena Hollis: Peaceful", text(activity, R.id.tv_reviews));
    }
}
