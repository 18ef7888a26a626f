/*
 * Base for paged list screens. onCreate binds the shared activity_list layout and wires two
 * triggers, pull to refresh and reaching the list's end, both of which set mPage and then call the
 * subclass's getPage. The subclass answers through onError, noData or showPanel. mPage, totalPage
 * and apiCount are shared by those callbacks, callApi and the scroll listener: page 1 decides
 * which panel shows, while later pages only hide the footer spinner. The scroll listener reads
 * mLayoutManager, which this class never assigns, so a subclass has to set it before the list can
 * scroll.
 */
package info.bridazo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import info.bridazo.R;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;

/**
 * A paged feed screen as the home tabs are: loading, no-internet and no-data panels, pull to
 * refresh, the next page when a touch scroll reaches the end, four retries of a failed first
 * page. Subclasses request page mPage in getPage.
 */
public abstract class PagedListActivity extends AppCompatActivity {
    protected SwipeRefreshLayout swipe_refresh;
    protected ShimmerFrameLayout lay_loading;
    protected LinearLayout lay_no_internet, lay_no_data;
    protected RecyclerView rv_list;
    protected RelativeLayout lay_footer_loading;
    protected LinearLayoutManager mLayoutManager;
    /**
     * mPage is the page being requested and totalPage the last page there is; the end-of-list load
     * runs only while mPage < totalPage. With the default of 1 nothing more loads until a subclass
     * raises totalPage.
     */
    protected int mPage = 1, totalPage = 1;
    /**
     * Counts retries of a failing page 1. It is reset by pull to refresh but not by callApi, so
     * the retries from onError keep adding up.
     */
    private int apiCount = 0;
    /**
     * Set only when the user starts a drag, and cleared as soon as a page is requested. So one
     * drag loads at most one page, and scrolls the user did not start never load one.
     */
    private boolean isScrolling;

    protected abstract void getPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        lay_loading = findViewById(R.id.lay_loading);
        lay_no_internet = findViewById(R.id.lay_no_internet);
        rv_list = findViewById(R.id.rv_home);
        lay_no_data = findViewById(R.id.lay_no_data);
        lay_footer_loading = findViewById(R.id.lay_footer_loading);
        // A refresh starts again at page 1 with a full retry budget; the subclass's reply, through
        // showPanel, stops the spinner.
        swipe_refresh.setOnRefreshListener(() -> {
            if (Global.isNetworkAvailable(this)) {
                mPage = 1;
                apiCount = 0;
                getPage();
            } else {
                // Offline, the spinner keeps running for 1500 ms and is then stopped with the
                // no-internet toast; the list and panels are left as they are.
                new Handler().postDelayed(() -> {
                    swipe_refresh.setRefreshing(false);
                    onToastShow(Common.no_internet_connection);
                }, 1500);
            }
        });
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // -1 when nothing is visible. Example: 10 items, first visible at 4 and 6 children
                // on screen gives 6 + 4 >= 10, so the next page is requested; dy >= 0 leaves out
                // upward scrolls.
                int scrolledItem = mLayoutManager.findFirstVisibleItemPosition();
                if (isScrolling && mPage < totalPage && scrolledItem >= 0 && dy >= 0
                        && mLayoutManager.getChildCount() + scrolledItem >= mLayoutManager.getItemCount()) {
                    // Cleared before mPage++ so the further onScrolled calls of the same fling
                    // cannot request yet another page.
                    isScrolling = false;
                    mPage++;
                    lay_footer_loading.setVisibility(View.VISIBLE);
                    // getPage runs 50 ms later through the Handler, after the scroll callback has
                    // returned.
                    new Handler().postDelayed(() -> getPage(), 50);
                }
            }
        });
    }

    /** Loads page 1 behind the shimmer, or shows the no-internet panel. */
    protected void callApi() {
        // Every panel is hidden first, so at most one of them is visible when this returns.
        lay_loading.setVisibility(View.GONE);
        rv_list.setVisibility(View.GONE);
        lay_no_data.setVisibility(View.GONE);
        lay_no_internet.setVisibility(View.GONE);
        if (Global.isNetworkAvailable(this)) {
            // callApi always asks for page 1, also when onError calls it again for a retry.
            mPage = 1;
            lay_loading.setVisibility(View.VISIBLE);
            getPage();
        } else {
            lay_no_internet.setVisibility(View.VISIBLE);
        }
    }

    public void onError(String message) {
        lay_footer_loading.setVisibility(View.GONE);
        // Errors on later pages only hide the footer spinner and leave the list as it is.
        if (mPage == 1) {
            // Trace: each failure of page 1 with apiCount 0 to 3 raises it and retries, so the
            // fifth failure in a row (apiCount 4) shows the no-data panel: four retries in all.
            if (apiCount > 3) {
                showPanel(lay_no_data);
            } else {
                apiCount = apiCount + 1;
                callApi();
            }
        }
    }

    public void noData() {
        lay_footer_loading.setVisibility(View.GONE);
        // An empty later page just ends the footer spinner; the items already shown stay.
        if (mPage == 1) {
            showPanel(lay_no_data);
        }
    }

    /** Ends a first-page load: stops the spinner and shimmer and shows only this panel. */
    protected void showPanel(View panel) {
        swipe_refresh.setRefreshing(false);
        lay_loading.setVisibility(View.GONE);
        lay_no_internet.setVisibility(View.GONE);
        // The panel is compared by identity: rv_list shows the list, lay_no_data the no-data
        // panel, and any other view hides both.
        lay_no_data.setVisibility(panel == lay_no_data ? View.VISIBLE : View.GONE);
        rv_list.setVisibility(panel == rv_list ? View.VISIBLE : View.GONE);
    }

    public void onToastShow(String message) {
        // The "" + turns a null message into the text "null" rather than passing null on.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }
}
