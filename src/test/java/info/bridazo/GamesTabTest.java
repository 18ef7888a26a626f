/*
 * Drives the GamesFragment tab of HomeActivity against canned getTempleList and addRemoveFavourite
 * replies, then checks both the requests the tab sends and what it shows. The first test covers
 * the request credentials, the layout chosen from view_type, favourite toggling including a
 * refused case, opening a temple's details, and refresh. The second test covers paging on scroll
 * and a new request after a failed page.
 */
package info.bridazo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.bridazo.activity.default_detail.DefaultDetailsActivity;
import info.bridazo.activity.home.HomeActivity;
import info.bridazo.activity.home.games.GamesFragment;
import info.bridazo.helper.Common;
import info.bridazo.model.AdsItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GamesTabTest extends ServerTest {
    private RecyclerView rv;

    /**
     * Builds a getTempleList reply: view_type picks the layout, the temple objects are joined with
     * commas inside temples, and total_page sits beside data rather than inside it.
     */
    private static String temples(String viewType, int totalPage, String... temples) {
        return q("{'success':1,'data':{'view_type':'" + viewType + "','temples':[" + String.join(",", temples) + "]},'total_page':" + totalPage + "}");
    }

    /**
     * One temple object where only the id, name and favourite vary; the name fills both name and
     * title.
     */
    private static String temple(String id, String name, String favourite) {
        return "{'templeID':'" + id + "','mainCategoryID':'11','categoryID':'110','category':'Hill','name':'" + name
                + "','title':'" + name + "','image':'','timings':'6-9','views':'5','favourite':'" + favourite + "'}";
    }

    /**
     * Reads the drawable resource that the row's favourite icon was created from, so the tests can
     * compare it against R.drawable ids.
     */
    private int favouriteIcon(int position) {
        ImageView icon = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_favourite);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Taps the row's favourite icon and returns the credentials the server received. */
    private String tapFavourite(int position, int requests) throws Exception {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_favourite).performClick();
        // It waits until the server has received exactly requests calls and the latest dialog has
        // closed, so the reply has been handled before anything is checked.
        until(() -> requestsTo("/api/addRemoveFavourite").size() == requests && !ShadowDialog.getLatestDialog().isShowing());
        // requests counts from 1, so the newest request is at index requests - 1.
        return credentials(requestsTo("/api/addRemoveFavourite").get(requests - 1)).toString();
    }

    @Test
    public void listsTheTemplesOfCategory110InTheAskedLayoutAndTogglesFavouritesUnlessRefused() throws Exception {
        // There are two getTempleList replies: first layout "C" with t1 and t2, then layout "L"
        // with t3, which the refresh at the end expects.
        answer("/api/getTempleList", temples("C", 1, temple("t1", "Sunridge", "0"), temple("t2", "Moonvale", "1")),
                temples("L", 1, temple("t3", "Cedar", "0")));
        answer("/api/addRemoveFavourite", q("{'success':1,'message':'Done'}"));
        HomeActivity activity = startHome();
        View root = tab(activity, GamesFragment.class).getView();
        rv = root.findViewById(R.id.rv_home);
        until(() -> shown(root, R.id.rv_home));
        // The first list request carries user "1", an empty city and main category, category 110,
        // and page 1.
        assertEquals(q("{'userID':'1','cityID':'','mainCategoryID':'','categoryID':'110','page':'1'}"),
                credentials(requestsTo("/api/getTempleList").get(0)).toString());
        // View type "C" produces a three-column grid.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertNotNull(text(rv, "Sunridge"));
        assertNotNull(text(rv, "Moonvale"));

        // t1 arrived with favourite "0", so its tap sends "1" and the icon becomes ic_favourite.
        // t2 arrived with "1", so its tap sends "0".
        assertEquals(q("{'userID':'1','templeID':'t1','isFavourite':'1'}"), tapFavourite(0, 1));
        assertEquals(R.drawable.ic_favourite, favouriteIcon(0));
        assertEquals(q("{'userID':'1','templeID':'t2','isFavourite':'0'}"), tapFavourite(1, 2));
        assertEquals(R.drawable.ic_unfavourite, favouriteIcon(1));
        // From here the server refuses, so its message is toasted and the icon keeps its previous
        // state.
        answer("/api/addRemoveFavourite", q("{'success':0,'message':'Sign in first'}"));
        tapFavourite(1, 3);
        assertEquals("Sign in first", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_unfavourite, favouriteIcon(1));

        // Setting a non-null ad before the tap lets the test check that opening a row clears
        // Common.adsItem.
        Common.adsItem = new AdsItem();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(DefaultDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("t2", Common.templeDetailId);
        assertNull(Common.adsItem);

        // Refresh fetches the second reply, and layout "L" replaces the grid with a layout manager
        // that is not a grid.
        pull(root.findViewById(R.id.swipe_refresh));
        until(() -> text(rv, "Cedar") != null);
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void scrollingLoadsTheNextPageAndAFailedOneIsAskedForAgain() throws Exception {
        // Twelve temples fill the first page, and total_page 2 leaves one more page to fetch.
        String[] first = new String[12];
        for (int i = 0; i < first.length; i++) first[i] = temple("t" + i, "Temple " + i, "0");
        // The replies come in order: page 1, then the failing middle reply, then page 2 holding
        // t12.
        answer("/api/getTempleList", temples("L", 2, first), "500", temples("L", 2, temple("t12", "Temple 12", "0")));
        View root = tab(startHome(), GamesFragment.class).getView();
        rv = root.findViewById(R.id.rv_home);
        until(() -> shown(root, R.id.rv_home));

        // Scrolling to the end makes the second request, which fails; the count stays at 12 and
        // the footer loader hides.
        drag(rv, 3000);
        later(50);
        until(() -> requestsTo("/api/getTempleList").size() == 2 && !shown(root, R.id.lay_footer_loading));
        assertEquals(12, rv.getAdapter().getItemCount());
        // Scrolling up and then back down reaches the end again, so the tab asks once more; the
        // third reply adds t12, making 13 rows.
        drag(rv, -300);
        drag(rv, 3000);
        later(50);
        until(() -> rv.getAdapter().getItemCount() == 13);
        // The new request asks for page 2 again rather than page 3, so a failed page is not
        // skipped.
        assertEquals("2", credentials(requestsTo("/api/getTempleList").get(2)).getString("page"));
    }
}
